// Stand-in for kotlin-android-extensions' synthetic properties of layout custom_activity (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.custom_activity

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

val Activity.toolbar_top: Toolbar get() = findViewById(R.id.toolbar_top)
val Activity.bottom: LinearLayout get() = findViewById(R.id.bottom)
val Activity.validBottom: MaterialButton get() = findViewById(R.id.validBottom)
