/*
 * Builds a plain-text share intent for the kid's supervisor from a localized template and opens a
 * system chooser so the user picks the sending app.
 */
package com.solvevik.app.activities.kids

import android.content.Intent
import android.view.View
import com.google.android.material.button.MaterialButton
import com.solvevik.app.KidByIdQuery
import com.solvevik.app.R
import com.solvevik.app.SolveVik

internal class ShareInvitationClick(
    private val button: MaterialButton, private val callback: KidDetailsGetKidDetailsClosure, private val k: KidByIdQuery.Data?
): View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // EXTRA_EMAIL takes a String array, so the single supervisor address is wrapped in one.
        intent.putExtra(Intent.EXTRA_EMAIL, listOf(
            callback.activity.kid.supervisor?.email).toTypedArray())
        intent.putExtra(Intent.EXTRA_SUBJECT, "SolveVik")
        // Template arguments in order: supervisor email, kid's first name, web-app base URL from
        // the application object, supervisor full name.
        intent.putExtra(Intent.EXTRA_TEXT, callback.activity.getString(
            R.string.i18n_JARUFUN, callback.activity.kid.supervisor?.email, callback.activity.kid.firstname, (callback.activity.applicationContext as SolveVik).basUrlWebApp, callback.activity.kid.supervisor?.fullName))
        callback.activity.startActivity(Intent.createChooser(intent, button.resources.getString(R.string.share_using)))
    }
}
