/*
 * Handles a failed kid save by ignoring the reported errors and code, then hiding the progress
 * indicator and showing a long unknown-error toast.
 */
package com.solvevik.app.activities.kids

import android.widget.Toast
import com.apollographql.apollo.api.Error
import com.solvevik.app.R

class KidInformationsKidSaveFailed(
    val informations: KidInformations
) : Function2<List<Error>?, Int?, Unit> {
    override fun invoke(p1: List<Error>?, p2: Int?) {
        informations.runOnUiThread {
            informations.progress.hide()
            Toast.makeText(informations, informations.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
        }
    }
}
