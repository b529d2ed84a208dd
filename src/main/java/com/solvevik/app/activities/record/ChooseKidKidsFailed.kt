/*
 * Runs when loading the kids fails and never reads the GraphQL error list it receives. On the UI
 * thread it hides the spinner and shows the first-kid form at full height as the visible
 * ViewFlipper child.
 */
package com.solvevik.app.activities.record

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ViewFlipper

import com.apollographql.apollo.api.Error
import com.solvevik.app.R
import com.solvevik.app.SolveVik

internal class ChooseKidKidsFailed(private val chooseKid: ChooseKid): (List<Error>?) -> Unit
{
    override fun invoke(errors: List<Error>?) {
        chooseKid.runOnUiThread {
            val bar = chooseKid.findViewById<ProgressBar>(R.id.progressbar)
            bar.visibility = View.GONE
            chooseKid.findViewById<LinearLayout>(R.id.form_first_kid).layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            chooseKid.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = chooseKid.findViewById<ViewFlipper>(R.id.viewFlipper).indexOfChild(chooseKid.findViewById<LinearLayout>(R.id.form_first_kid))
            // Mode 0 is set here, whereas the no-active-kid branch of ChooseKidKidsLoaded sets 1.
            chooseKid.currentMode = 0
            // When offline, the section for other kids is hidden.
            if (!(chooseKid.application as SolveVik).connected)
                chooseKid.findViewById<LinearLayout>(R.id.other_kid_view).visibility = View.GONE
        }
    }
}
