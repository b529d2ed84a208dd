/*
 * Handles a tap on the deactivate control. If the kid's buyer is not the linked adult, it asks for
 * confirmation, sets the link to DEACTIVATED, broadcasts "reloadKid" and reloads the screen;
 * otherwise it only shows an information dialog.
 */
package com.solvevik.app.activities.kids

import android.content.Intent
import android.view.View
import com.solvevik.app.R
import com.solvevik.app.fragment.KidUsers
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.Core

internal class TribeDetailsDeactivateClick(private val loadLambda: TribeDetailsKidUserLoaded, private val kidUser: KidUsers): View.OnClickListener {
    override fun onClick(v: View) {
        // A kid with no buyer gives null here, which never equals the user id, so the deactivation
        // path is taken.
        if (this.loadLambda.activity.kid.buyer?.id != kidUser.user().fragments().user().id()) {
            Core.simpleDialog(this.loadLambda.activity,
                this.loadLambda.activity.getString(R.string.i18n_VESSUSSIB),
                this.loadLambda.activity.getString(R.string.i18n_BAZEFOR, this.loadLambda.activity.kid.firstname, kidUser.user().fragments().user().firstname()),
                this.loadLambda.activity.getString(R.string.i18n_FOKIVAD),
                this.loadLambda.activity.getString(R.string.i18n_TILUFISS)
            ) {
                // Runs only when the user confirms the dialog.
                this.loadLambda.activity.updateKidUser(kidUser, EnumKidUser.DEACTIVATED) {
                    this.loadLambda.activity.sendBroadcast(Intent("reloadKid"))
                    this.loadLambda.activity.load()
                }
            }
        } else {
            // The buyer's own link cannot be deactivated here. This dialog has a single button and
            // TribeDetailsNoAction as its action.
            Core.simpleDialog(this.loadLambda.activity,
                this.loadLambda.activity.getString(R.string.i18n_THYLOPT),
                this.loadLambda.activity.getString(R.string.i18n_PILOETG, this.loadLambda.activity.kid.firstname, kidUser.user().fragments().user().firstname()),
                this.loadLambda.activity.getString(R.string.i18n_TREDFOP),
                TribeDetailsNoAction
            )

        }
    }
}
