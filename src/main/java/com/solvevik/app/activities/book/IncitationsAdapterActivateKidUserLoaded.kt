/*
 * Hides the progress dialog, then opens an ActivateKidBS sheet for the loaded Kid; confirming it
 * broadcasts "reloadUser".
 */
package com.solvevik.app.activities.book

import android.app.ProgressDialog
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.solvevik.app.bottomSheet.ActivateKidBS
import com.solvevik.app.models.Kid

internal class IncitationsAdapterActivateKidUserLoaded(
    private val adapter: IncitationsAdapter,
    private val dialog: ProgressDialog
) : (Kid) -> Unit {
    override fun invoke(it: Kid) {
        dialog.hide()
        val bs = ActivateKidBS(it, callback = { _: Kid ->
            val intent = Intent("reloadUser")
            adapter.context.sendBroadcast(intent)
        })
        // Throws ClassCastException unless the adapter's context is an AppCompatActivity, since
        // the sheet needs its fragment manager.
        bs.show(
            (adapter.context as AppCompatActivity).supportFragmentManager,
            "activateKid"
        )
    }
}
