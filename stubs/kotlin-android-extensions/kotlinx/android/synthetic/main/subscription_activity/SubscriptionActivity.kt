// Stand-in for kotlin-android-extensions' synthetic properties of layout subscription_activity (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.subscription_activity

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.solvevik.app.R

val Activity.viewFlipper: ViewFlipper get() = findViewById(R.id.viewFlipper)
val Activity.progress: LinearLayout get() = findViewById(R.id.progress)
/**
 * Each access runs findViewById again; the plugin caches each view per activity.
 */
val Activity.your_subscription: FrameLayout get() = findViewById(R.id.your_subscription)
val Activity.subscription_kid: FrameLayout get() = findViewById(R.id.subscription_kid)
val Activity.kids_subscribe: FrameLayout get() = findViewById(R.id.kids_subscribe)
val Activity.resiliate: FrameLayout get() = findViewById(R.id.resiliate)
val Activity.offers: FrameLayout get() = findViewById(R.id.offers)
