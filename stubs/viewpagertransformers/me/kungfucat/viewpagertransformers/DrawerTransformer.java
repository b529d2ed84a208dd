// Stand-in for ViewPagerTransformers' DrawerTransformer: the next page slides in at half speed from under the current one.
package me.kungfucat.viewpagertransformers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class DrawerTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position > 0 && position <= 1) {
            page.setTranslationX(-page.getWidth() * position / 2f);
        } else {
            page.setTranslationX(0f);
        }
    }
}
