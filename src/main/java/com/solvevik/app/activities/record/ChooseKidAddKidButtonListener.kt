/*
 * Opens the AddKidBS bottom sheet in story mode when the add-kid control is tapped; after a kid is
 * saved, the screen refreshes and the kid is preselected only if its active flag is true.
 */
package com.solvevik.app.activities.record

import android.view.View

import com.solvevik.app.bottomSheet.AddKidBS
import com.solvevik.app.bottomSheet.MODE_ACTIVATION
import com.solvevik.app.models.Kid

internal class ChooseKidAddKidButtonListener (private val chooseKid: ChooseKid) : View.OnClickListener
{
    override fun onClick(it: View?) {
        AddKidBS("", MODE_ACTIVATION.STORY, { kid: Kid ->
            chooseKid.refresh()
            if (kid.active == true) {
                chooseKid.currentSelectedItems.add(kid)
            }
        }).show(chooseKid.supportFragmentManager, "addKid")
    }
}
