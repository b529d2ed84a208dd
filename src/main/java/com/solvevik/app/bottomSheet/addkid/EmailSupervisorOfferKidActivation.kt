/*
 * Success function for a created kid that still needs activation. It dismisses the current dialog,
 * broadcasts reloadKid and reports the kid through callbackSuccessKid. Then it shows
 * ActivateKidBS, tagged activateKid. When that sheet completes, it rebroadcasts and reports the
 * kid it passes back.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.content.Intent
import com.solvevik.app.bottomSheet.ActivateKidBS
import com.solvevik.app.models.Kid

internal class EmailSupervisorOfferKidActivation(
    val itInlined: String,
    val supervisor: EmailSupervisor,
    val contextInlined: Context,
    val supervisorIdInlined: String
): (Kid) -> Unit {
    override fun invoke(it: Kid) {
        supervisor.currentDialog?.dismiss()
        contextInlined.sendBroadcast(Intent("reloadKid"))
        supervisor.callbackSuccessKid?.invoke(it)
        val _this = supervisor
        // This is skipped when the activity or its fragment manager is null, and the kid has
        // already been reported by then.
        supervisor.activity?.supportFragmentManager?.let { fragmentManager -> ActivateKidBS(it, null, {
            contextInlined.sendBroadcast(Intent("reloadKid"))
            _this.callbackSuccessKid?.invoke(it)
            _this.currentDialog?.dismiss()
        }).show(fragmentManager, "activateKid") }

    }
}
