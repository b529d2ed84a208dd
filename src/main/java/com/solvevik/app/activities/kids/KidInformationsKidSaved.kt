/*
 * After a kid is saved, sends an UpdateKidUserMutation for the given kid user id that carries the
 * surname field's text. Once that call ends, it hides progress, closes the screen and broadcasts a
 * reloadKid intent.
 */
package com.solvevik.app.activities.kids

import android.content.Intent
import com.apollographql.apollo.api.Input
import com.google.android.material.textfield.TextInputEditText
import com.solvevik.app.R
import com.solvevik.app.UpdateKidUserMutation
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.ApolloHelper

class KidInformationsKidSaved(
    val informations: KidInformations,
    val kidUserId: String
) : Function1<Kid, Unit> {
    override fun invoke(p1: Kid) {
        val text = informations.findViewById<TextInputEditText>(R.id.surname)
        ApolloHelper.callbackMutation(
            informations,
            UpdateKidUserMutation(
                kidUserId,
                Input.fromNullable(null),
                Input.fromNullable(text.text.toString())
            ),
            {
                // Success path: hide progress, close the activity and broadcast reloadKid so that
                // listeners refresh the kid.
                informations.progress.hide()
                informations.finish()
                val intentReload = Intent("reloadKid")
                informations.sendBroadcast(intentReload)
            },
            {
                // The failure path repeats the success steps, so the screen closes and listeners
                // reload whether or not the surname update succeeded.
                informations.progress.hide()
                informations.finish()
                val intentReload = Intent("reloadKid")
                informations.sendBroadcast(intentReload)
            }
        )
    }
}
