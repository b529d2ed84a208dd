/*
 * Success function for kid creation. When invoked with the new kid, it posts
 * CreateKidWithoutSupervisorSuccessRunnable to the main looper, which hides the loader and
 * forwards the kid to callbackSuccess.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.os.Handler
import com.solvevik.app.models.Kid

internal class EmailSupervisorKidCreated(
    val supervisor: EmailSupervisor,
    val context: Context,
    val callbackSuccess: (Kid) -> Unit
): (Kid) -> Unit {
    override fun invoke(it: Kid) {
        Handler(context.mainLooper).post(CreateKidWithoutSupervisorSuccessRunnable(this, it))
    }
}
