/*
 * After a login succeeds, it broadcasts a "reloadUser" intent, then invites the user and creates a
 * kid without a supervisor for the returned id.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.content.Intent

import com.solvevik.app.bottomSheet.LoginListener

class EmailSupervisorInviteAfterLoginListener(private val context: Context, private val supervisor: EmailSupervisor): LoginListener {
    override fun onSuccess() {
        supervisor.activity?.sendBroadcast(Intent("reloadUser"));

        // The local callback does the same work as EmailSupervisorUserInvited.
        class InviteUserHandler: (String) -> Unit {

            override fun invoke(userId: String) {
                supervisor.createKidWithoutSupervisor(context, userId)
            }
        }

        supervisor.inviteUser(context, InviteUserHandler())
    }
}
