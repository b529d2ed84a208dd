// Stand-in for kotlin-android-extensions' synthetic properties of layout story_player (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.story_player

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.ui.PlayerView
import com.solvevik.app.R

val Activity.viewFlipper: ViewFlipper get() = findViewById(R.id.viewFlipper)
val Activity.loader_view: RelativeLayout get() = findViewById(R.id.loader_view)
val Activity.text_loader: TextView get() = findViewById(R.id.text_loader)
/**
 * A view missing from the layout throws here, while the plugin's platform-typed property gives
 * null.
 */
val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
val Activity.playerView: PlayerView get() = findViewById(R.id.playerView)
val Activity.card_view: CardView get() = findViewById(R.id.card_view)
val Activity.main: RelativeLayout get() = findViewById(R.id.main)
