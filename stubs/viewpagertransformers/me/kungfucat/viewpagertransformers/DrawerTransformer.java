// Stand-in for ViewPagerTransformers' me.kungfucat.viewpagertransformers.DrawerTransformer: the leaving page scrolls
// away normally while the next one slides in at half speed from under it, like a drawer opening.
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
