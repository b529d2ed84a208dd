/*
 * Handles the user check started by EmailSupervisorKidSearchHandler and reuses that handler's
 * context and supervisor. A found id logs a confirmed event. If connected, the kid is then
 * created, otherwise a login sheet opens. A null id logs a not-confirmed event and switches the
 * form to mode 1.
 */
package com.solvevik.app.bottomSheet.addkid

import com.solvevik.app.bottomSheet.NewLoginBS
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

class UserCheckHandler(val outer: EmailSupervisorKidSearchHandler): (String?) -> Unit {

    override fun invoke(supervisorId: String?) {
        val context = outer.context
        val supervisor = outer.supervisor
        if (supervisorId != null) {
            FirebaseProperties.logEvent(context, FirebaseProperties.Companion.CustomEvent.Kid_Creation_Confirmed)
            if (Core.isConnected(context)) {
                supervisor.createKidWithoutSupervisor(context, supervisorId)
            } else {
                // The login sheet gets this handler and the id, and nothing is shown without an
                // activity.
                supervisor.activity?.let{
                    NewLoginBS.newInstance(SupervisorLoginListener(this, supervisorId)).show(it.supportFragmentManager, NewLoginBS::class.java.simpleName)
                }
            }
        } else {
            FirebaseProperties.logEvent(context, FirebaseProperties.Companion.CustomEvent.Kid_Creation_Not_Confirmed)
            supervisor.showFormByMode(1)
        }
    }
}
