/*
 * After a kid is created, this hides the current dialog's loader on the main thread and then
 * passes the new kid to the success callback.
 */
package com.solvevik.app.bottomSheet.addkid

import com.solvevik.app.models.Kid

internal class CreateKidWithoutSupervisorSuccessRunnable(private val outer: EmailSupervisorKidCreated, private val kid: Kid): Runnable{
    override fun run() {
        outer.supervisor.currentDialog?.hideLoader()
        // The loader is hidden first, so whatever the callback opens or closes starts from a
        // settled dialog.
        outer.callbackSuccess(kid)
    }
}
