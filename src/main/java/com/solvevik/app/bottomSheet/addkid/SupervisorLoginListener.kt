/*
 * After a successful login, broadcasts a user reload and then creates a kid for the stored
 * supervisor id.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Intent

import com.solvevik.app.bottomSheet.LoginListener

class SupervisorLoginListener(private val outer: UserCheckHandler, private val supervisorId: String): LoginListener {

    override fun onSuccess() {
        // With a null activity the broadcast is skipped, but kid creation below still runs.
        outer.outer.supervisor.activity?.sendBroadcast(Intent("reloadUser"));
        outer.outer.supervisor.createKidWithoutSupervisor(outer.outer.context, supervisorId)
    }
}
