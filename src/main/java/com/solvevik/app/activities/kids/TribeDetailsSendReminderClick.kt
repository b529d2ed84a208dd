/*
 * Opens the system share chooser with a plain-text reminder built from the adult's email and first
 * name, the kid's first name and the web app base URL, so the user can send it through any app.
 */
package com.solvevik.app.activities.kids

import android.content.Intent
import android.view.View
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.fragment.KidUsers

internal class TribeDetailsSendReminderClick(private val button: MaterialButton, private val loadLambda: TribeDetailsKidUserLoaded, private val kidUser: KidUsers): View.OnClickListener {
    override fun onClick(v: View) {
        val activity = this.loadLambda.activity
        activity.let {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            // The cast to SolveVik assumes the application class is SolveVik; any other class
            // throws ClassCastException.
            shareIntent.putExtra(Intent.EXTRA_TEXT, it.getString(R.string.i18n_DGTIURP, kidUser.user().fragments().user().email(), this.loadLambda.activity.kid.firstname, (this.loadLambda.activity.applicationContext as SolveVik).basUrlWebApp, kidUser.user().fragments().user().firstname()))
            // The chooser title is read through the button's resources. Wrapping the intent in
            // createChooser shows the picker every time instead of using a remembered default app.
            it.startActivity(Intent.createChooser(shareIntent, button.resources.getString(R.string.share_using)))
        }
    }
}
