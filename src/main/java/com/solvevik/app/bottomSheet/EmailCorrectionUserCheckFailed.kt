/*
 * Error path of the user check: it hides the host sheet's loader and shows a long unknown-error
 * toast.
 */
package com.solvevik.app.bottomSheet

import android.widget.Toast
import com.solvevik.app.R

internal class EmailCorrectionUserCheckFailed(private val callback: EmailCorrectionUserCheckCallback) : Runnable {
    override fun run() {
        callback.emailCorrection.dialog?.hideLoader()
        Toast.makeText(callback.context, callback.context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
    }
}
