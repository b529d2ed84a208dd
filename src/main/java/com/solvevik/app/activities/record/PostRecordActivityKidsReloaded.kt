/*
 * A no-argument callback that does what the error-list callback does: on the UI thread it returns
 * the ViewFlipper to the content child, then calls load.
 */
package com.solvevik.app.activities.record

import android.widget.FrameLayout
import android.widget.ViewFlipper
import com.solvevik.app.R

internal class PostRecordActivityKidsReloaded(val activity: PostRecordActivity) : () -> Unit {

    override fun invoke() {
        activity.runOnUiThread {
            // Show the content page again and reload it
            val viewFlipper = activity.findViewById<ViewFlipper>(R.id.viewFlipper)
            viewFlipper.displayedChild = activity.findViewById<ViewFlipper>(R.id.viewFlipper)
                .indexOfChild(activity.findViewById<FrameLayout>(R.id.content))

            // Calling load inside the same UI-thread block keeps it after the flip.
            activity.load()
        }
    }
}
