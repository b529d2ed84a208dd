// Stand-in for kotlin-android-extensions' synthetic properties of layout indicator_pager (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.indicator_pager.view

import android.view.View
import android.widget.LinearLayout
import com.solvevik.app.R

val View.indicator: LinearLayout get() = findViewById(R.id.indicator)
