package com.solvevik.app.activities.book

import android.app.ProgressDialog

internal class IncitationsAdapterGetActionClosure4(private val dialog: ProgressDialog) : () -> Unit {
    override fun invoke() {
        dialog.hide()
    }
}
