/*
 * Main-thread failure handler for the user-existence query: hides the current dialog's loader, if
 * one is open, then shows a long unknown-error toast.
 */
package com.solvevik.app.bottomSheet.addkid

import android.widget.Toast
import com.solvevik.app.R

internal class CheckUserExistFailureRunnable(private val outer: EmailSupervisorCheckUserExistClosure): Runnable {
    override fun run() {
        outer.supervisor.currentDialog?.hideLoader()
        Toast.makeText(outer.context, outer.context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
    }

}
