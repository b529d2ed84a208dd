/*
 * Handles the result of a kid search. A match opens a MatchingPositiveBS sheet with the result's
 * first name, the match's supervisor name and the entered email. No match shows the loader and
 * starts a user check that reports to UserCheckHandler.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context

import com.solvevik.app.KidPublicInfosQuery
import com.solvevik.app.bottomSheet.MatchingPositiveBS
import com.solvevik.app.utils.Core

class EmailSupervisorKidSearchHandler(val context: Context, val supervisor: EmailSupervisor): (KidPublicInfosQuery.KidPublicInfos?) -> Unit {

    override fun invoke(find: KidPublicInfosQuery.KidPublicInfos?) {
        if(find != null) {
            // Nothing is shown if the activity or its fragment manager is null.
            supervisor.activity?.supportFragmentManager?.let {
                val result = supervisor.result;
                val action = object: (() -> Unit)  {
                    override fun invoke() {
                        // Connectivity is checked when the sheet's action runs, not when it opens,
                        // so a tap while offline does nothing.
                        if(Core.isConnected(context)) {
                            supervisor.linkKidToMe(find)
                        }
                    }
                }
                MatchingPositiveBS(result?.firstname, find.supervisorFirstname(), "${supervisor.email.text}", action).show(it, MatchingPositiveBS::class.simpleName)
            }
        } else {
            supervisor.currentDialog?.showLoader();
            supervisor.checkUserExist(context, UserCheckHandler(this))
        }
    }
}
