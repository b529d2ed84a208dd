// Stand-in for kotlin-android-extensions' synthetic properties of layout video_message_player (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.video_message_player

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.VideoView
import android.widget.ViewFlipper
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

val Activity.back: MaterialButton get() = findViewById(R.id.back)
val Activity.viewFlipper: ViewFlipper get() = findViewById(R.id.viewFlipper)
val Activity.relative_parent: RelativeLayout get() = findViewById(R.id.relative_parent)
val Activity.videoView: VideoView get() = findViewById(R.id.videoView)
val Activity.play: MaterialButton get() = findViewById(R.id.play)
