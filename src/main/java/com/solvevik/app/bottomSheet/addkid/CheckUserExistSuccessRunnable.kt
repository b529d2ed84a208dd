/*
 * Main-thread success handler: passes the looked-up id, which may be null, to the callback, then
 * hides the loader.
 */
package com.solvevik.app.bottomSheet.addkid

internal class CheckUserExistSuccessRunnable(private val outer: EmailSupervisorCheckUserExistClosure, private val supervisorId: String?): Runnable {
    override fun run() {
        outer.callback(supervisorId)
        outer.supervisor.currentDialog?.hideLoader()
    }
}
