// Stand-in for kotlin-android-extensions' synthetic properties of layout list_children_photo (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.list_children_photo.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvevik.app.R

val View.title: TextView get() = findViewById(R.id.title)
val View.subtitle: TextView get() = findViewById(R.id.subtitle)
val View.image: ImageView get() = findViewById(R.id.image)
