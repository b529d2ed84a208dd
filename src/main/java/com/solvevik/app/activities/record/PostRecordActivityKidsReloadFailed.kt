/*
 * Takes a list of Apollo GraphQL errors but never reads them; on the UI thread it switches the
 * activity's ViewFlipper back to its content child, then calls load.
 */
package com.solvevik.app.activities.record

import android.widget.FrameLayout
import android.widget.ViewFlipper
import com.apollographql.apollo.api.Error
import com.solvevik.app.R

internal class PostRecordActivityKidsReloadFailed(val activity: PostRecordActivity) : (List<Error>) -> Unit {

    override fun invoke(it: List<Error>) {
        // Android views may only be touched on the main thread, so the lookups and flip run there.
        activity.runOnUiThread {
            // Show the content page again and reload it
            val viewFlipper = activity.findViewById<ViewFlipper>(R.id.viewFlipper)
            viewFlipper.displayedChild = activity.findViewById<ViewFlipper>(R.id.viewFlipper)
                .indexOfChild(activity.findViewById<FrameLayout>(R.id.content))

            activity.load()
        }
    }
}
