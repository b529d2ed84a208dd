/*
 * Handles a failed theme-tag load by hiding the progress loader on the UI thread, with no error
 * panel shown.
 */
package com.solvevik.app.activities.search

import android.app.ProgressDialog
import com.apollographql.apollo.api.Error

class SearchActivityThemeTagsFailed(
    private val activity: SearchActivity,
    private val loader: ProgressDialog
) : (List<Error>?) -> Unit {
    override fun invoke(it: List<Error>?) {
        activity.runOnUiThread {
            loader.hide()
        }
    }
}
