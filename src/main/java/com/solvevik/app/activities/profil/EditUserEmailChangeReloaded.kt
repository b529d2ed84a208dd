package com.solvevik.app.activities.profil

import android.content.Intent
import com.solvevik.app.R
import com.solvevik.app.fragments.settings.FormCard

// Runs once the user has been reloaded after the e-mail section was saved
internal class EditUserEmailChangeReloaded(
    private val activity: EditUser,
    private val card: FormCard
) : () -> Unit {
    override fun invoke() {
        // Broadcast first so other screens reload the user, then drop the card loader and confirm
        // with a toast.
        activity.sendBroadcast(Intent("reloadUser"))
        card.hideLoader()
        android.widget.Toast.makeText(
            activity,
            activity.getString(R.string.user_updated),
            android.widget.Toast.LENGTH_LONG
        ).show()
    }
}
