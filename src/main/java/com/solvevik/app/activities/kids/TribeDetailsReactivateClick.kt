/*
 * Handles a tap on the reactivate control. It asks for confirmation with the kid's and the adult's
 * first names, sets the link type back to USER, then reloads the screen and broadcasts "reloadKid"
 * so other listeners refresh the kid.
 */
package com.solvevik.app.activities.kids

import android.content.Intent
import android.view.View
import com.solvevik.app.R
import com.solvevik.app.fragment.KidUsers
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.Core

internal class TribeDetailsReactivateClick(private val loadLambda: TribeDetailsKidUserLoaded, private val kidUser: KidUsers): View.OnClickListener {
    override fun onClick(v: View) {
        Core.simpleDialog(this.loadLambda.activity,
            this.loadLambda.activity.getString(R.string.i18n_JURKANA),
            this.loadLambda.activity.getString(R.string.i18n_KARAKOL, this.loadLambda.activity.kid.firstname, kidUser.user().fragments().user().firstname()),
            this.loadLambda.activity.getString(R.string.i18n_TRUCORI),
            this.loadLambda.activity.getString(R.string.i18n_POLIVIR)
        ) {
            // This is called only from the dialog's confirm action. The reload and the broadcast
            // wait for the mutation's success callback, so the screen shows the updated type.
            this.loadLambda.activity.updateKidUser(kidUser, EnumKidUser.USER) {
                this.loadLambda.activity.load()
                this.loadLambda.activity.sendBroadcast(Intent("reloadKid"))
            }
        }
    }
}
