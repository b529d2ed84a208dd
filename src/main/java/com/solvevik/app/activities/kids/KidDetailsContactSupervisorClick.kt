/*
 * Sends the kid's supervisor a plain-text share asking to be let into the tribe. The message body
 * comes from a string resource filled with the supervisor's e-mail, the kid's first name, the web
 * app's base URL and the supervisor's first name. The system chooser picks the sending app. The
 * activity and kid are reached through the details callback.
 */
package com.solvevik.app.activities.kids

import android.content.Intent
import android.view.View
import com.google.android.material.button.MaterialButton
import com.solvevik.app.KidByIdQuery
import com.solvevik.app.R
import com.solvevik.app.SolveVik

/** A prospect asks the kid's supervisor, by a shared message, to accept them into the tribe. */
internal class KidDetailsContactSupervisorClick(
    private val button: MaterialButton, private val callback: KidDetailsGetKidDetailsClosure, private val k: KidByIdQuery.Data?
): View.OnClickListener {

    override fun onClick(view: View) {
        val activity = callback.activity
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // A supervisor without an e-mail gives a one-element array holding "".
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(activity.kid.supervisor?.email ?: ""))
        intent.putExtra(Intent.EXTRA_SUBJECT, "SolveVik")
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(
            R.string.i18n_KOMUZOB, activity.kid.supervisor?.email, activity.kid.firstname, (activity.applicationContext as SolveVik).basUrlWebApp, activity.kid.supervisor?.firstname))
        // The chooser is used, so the user picks the app each time.
        activity.startActivity(Intent.createChooser(intent, button.resources.getString(R.string.share_using)))
    }
}
