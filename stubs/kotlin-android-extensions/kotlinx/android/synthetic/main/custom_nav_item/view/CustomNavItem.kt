// Stand-in for kotlin-android-extensions' synthetic properties of layout custom_nav_item (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.custom_nav_item.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvevik.app.R

val View.main: LinearLayout get() = findViewById(R.id.main)
val View.icon: ImageView get() = findViewById(R.id.icon)
val View.title: TextView get() = findViewById(R.id.title)
