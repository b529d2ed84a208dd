/*
 * Handles a failed text search. For any error list, including null or empty, it switches the
 * ViewFlipper to the no-result panel on the UI thread.
 */
package com.solvevik.app.activities.search

import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.apollographql.apollo.api.Error
import com.solvevik.app.R

class SearchActivityTextSearchFailed(private val activity: SearchActivity) : (List<Error>?) -> Unit {
    override fun invoke(it: List<Error>?) {
        // The flipper is a view, so the change is posted to the main thread.
        activity.runOnUiThread {
            activity.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild =
                activity.findViewById<ViewFlipper>(R.id.viewFlipper)
                    .indexOfChild(activity.findViewById<LinearLayout>(R.id.search_no_result))
        }
    }
}
