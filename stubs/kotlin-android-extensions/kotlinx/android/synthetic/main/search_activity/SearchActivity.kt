// Stand-in for kotlin-android-extensions' synthetic properties of layout search_activity (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.search_activity

import android.app.Activity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.ViewFlipper
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.solvevik.app.R

val Activity.viewFlipper: ViewFlipper get() = findViewById(R.id.viewFlipper)
val Activity.buttonApply: MaterialButton get() = findViewById(R.id.buttonApply)
/**
 * Each access runs findViewById again, with none of the per-activity view cache that the plugin
 * keeps.
 */
val Activity.search_bar: TextInputEditText get() = findViewById(R.id.search_bar)
val Activity.age: TextView get() = findViewById(R.id.age)
val Activity.byTheme: TextView get() = findViewById(R.id.byTheme)
val Activity.duration: TextView get() = findViewById(R.id.duration)
val Activity.language: TextView get() = findViewById(R.id.language)
val Activity.filtersView: HorizontalScrollView get() = findViewById(R.id.filtersView)
val Activity.chipGroup: ChipGroup get() = findViewById(R.id.chipGroup)
val Activity.divider: View get() = findViewById(R.id.divider)
