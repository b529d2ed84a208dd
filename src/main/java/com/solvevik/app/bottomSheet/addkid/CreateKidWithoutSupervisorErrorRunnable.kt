/*
 * After a failed kid creation, this hides the current dialog's loader on the main thread.
 */
package com.solvevik.app.bottomSheet.addkid

internal class CreateKidWithoutSupervisorErrorRunnable(private val outer: EmailSupervisorKidCreationFailed): Runnable {
    override fun run() {
        outer.supervisor.currentDialog?.hideLoader()
    }
}
