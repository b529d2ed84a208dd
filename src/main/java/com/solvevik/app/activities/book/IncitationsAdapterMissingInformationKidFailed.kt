/*
 * No-argument failure callback whose only effect is hiding the progress dialog.
 */
package com.solvevik.app.activities.book

import android.app.ProgressDialog

internal class IncitationsAdapterMissingInformationKidFailed(private val dialog: ProgressDialog) : () -> Unit {
    override fun invoke() {
        dialog.hide()
    }
}
