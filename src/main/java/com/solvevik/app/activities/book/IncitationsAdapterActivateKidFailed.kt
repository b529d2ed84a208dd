/*
 * Error callback that only hides the given progress dialog.
 */
package com.solvevik.app.activities.book

import android.app.ProgressDialog

import com.apollographql.apollo.api.Error

internal class IncitationsAdapterActivateKidFailed(private val dialog: ProgressDialog) :
    (List<Error>) -> Unit {
    override fun invoke(errors: List<Error>) {
        // The error list is never read.
        dialog.hide()
    }
}
