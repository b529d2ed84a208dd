// Stand-in for kotlin-android-extensions' synthetic properties of layout loading_button (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.loading_button.view

import android.view.View
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

val View.pb: ProgressBar get() = findViewById(R.id.pb)
val View.mainButton: MaterialButton get() = findViewById(R.id.mainButton)
