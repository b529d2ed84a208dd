package com.solvevik.app.bottomSheet.addkid

internal class CreateKidWithoutSupervisorErrorRunnable(private val outer: EmailSupervisorCreateKidWithoutSupervisorClosure2): Runnable {
    override fun run() {
        outer.supervisor.currentDialog?.hideLoader()
    }
}
