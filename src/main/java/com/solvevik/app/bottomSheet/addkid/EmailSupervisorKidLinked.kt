/*
 * Success function for linking a kid found through its public info. On the main thread it hides
 * the loader, reads the kid from the default Realm by the found kidId, and reports it. An inactive
 * kid also gets ActivateKidBS shown over the supervisor's activity. When that sheet completes, it
 * repeats the reload broadcast, the success callback and the dismissal. The current dialog is
 * dismissed at the end whatever the outcome.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.solvevik.app.KidPublicInfosQuery
import com.solvevik.app.bottomSheet.ActivateKidBS
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.models.Kid
import io.realm.Realm

internal class EmailSupervisorKidLinked(
    private val context: Context,
    private val supervisor: EmailSupervisor,
    private val findInlined: KidPublicInfosQuery.KidPublicInfos
): (KidLight) -> Unit {
    /**
     * The KidLight argument is not read, and the kid is taken from Realm instead.
     */
    override fun invoke(k: KidLight) {
        val mainHandler = Handler(context.mainLooper)
        mainHandler.post(
            object : Runnable {
                override fun run() {
                    supervisor.currentDialog?.hideLoader()
                    // The result is null when Realm holds no kid with that id. Then only the
                    // loader hide and the final dismiss happen.
                    val kid: Kid? = Realm.getDefaultInstance().where( Kid::class.java)
                        .equalTo("id", findInlined.kidId()).findFirst()
                    // This is true only for a non-null inactive kid. A null kid or an active one
                    // takes the else branch.
                    if(kid?.active == false){
                        context.sendBroadcast(Intent("reloadKid"))
                        supervisor.callbackSuccessKid?.invoke(kid)
                        supervisor.currentDialog?.dismiss()
                        val _this = supervisor
                        // No activation sheet is shown if the activity or its fragment manager is
                        // null, but the kid has already been reported above.
                        supervisor.activity?.supportFragmentManager?.let { ActivateKidBS(kid, null, {
                            context.sendBroadcast(Intent("reloadKid"))
                            _this.callbackSuccessKid?.invoke(it)
                            _this.currentDialog?.dismiss()
                        }).show(it, "") }
                    } else {
                        kid?.let {
                            context.sendBroadcast(Intent("reloadKid"))
                            supervisor.callbackSuccessKid?.invoke(kid)
                        }
                    }
                    supervisor.currentDialog?.dismiss()
                }
            }
        )
    }
}
