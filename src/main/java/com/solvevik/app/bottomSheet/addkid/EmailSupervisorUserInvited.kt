/*
 * Invite callback that creates the kid without a supervisor for the returned user id.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context

class EmailSupervisorUserInvited(private val context: Context, private val supervisor: EmailSupervisor): (String) -> Unit {
    
    override fun invoke(userId: String) {
        supervisor.createKidWithoutSupervisor(context,userId)
    }
}
