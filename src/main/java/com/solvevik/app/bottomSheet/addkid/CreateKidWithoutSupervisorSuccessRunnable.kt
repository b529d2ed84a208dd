package com.solvevik.app.bottomSheet.addkid

import com.solvevik.app.models.Kid

internal class CreateKidWithoutSupervisorSuccessRunnable(private val outer: EmailSupervisorCreateKidWithoutSupervisorClosure3, private val kid: Kid): Runnable{
    override fun run() {
        outer.supervisor.currentDialog?.hideLoader()
        outer.callbackSuccess(kid)
    }
}
