/*
 * Opens the NewLoginBS bottom sheet, tagged with its class name, when the login control is tapped,
 * and refreshes the kid-selection screen after a successful login.
 */
package com.solvevik.app.activities.record

import android.view.View

import com.solvevik.app.bottomSheet.LoginListener
import com.solvevik.app.bottomSheet.NewLoginBS

internal class ChooseKidLoginButtonListener (private val chooseKid: ChooseKid) : View.OnClickListener
{
    override fun onClick(it: View?) {
        NewLoginBS.newInstance(object : LoginListener {
            override fun onSuccess() {
                chooseKid.refresh()
            }
        }).show(chooseKid.supportFragmentManager, NewLoginBS::class.java.simpleName)
    }
}
