/*
 * Runs once a guest-star change is confirmed: it flips the link's type, then reloads the screen
 * and broadcasts "reloadKid".
 */
package com.solvevik.app.activities.kids

import android.content.Intent
import com.solvevik.app.type.EnumKidUser

internal class TribeDetailsGuestStarToggleConfirmed(private val clickListener: GuestStarClickListener): () -> Unit {
    override fun invoke() {
        // GUEST_STAR becomes USER, and any other type, DEACTIVATED included, becomes GUEST_STAR.
        this.clickListener.loadLambda.activity.updateKidUser(this.clickListener.kidUser, if (this.clickListener.kidUser.kidUserType() == EnumKidUser.GUEST_STAR) EnumKidUser.USER else EnumKidUser.GUEST_STAR) {
            this.clickListener.loadLambda.activity.load()
            this.clickListener.loadLambda.activity.sendBroadcast(Intent("reloadKid"))
        }
    }
}
