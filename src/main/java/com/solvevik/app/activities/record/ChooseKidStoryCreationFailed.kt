/*
 * Reports a failed story creation on the UI thread without reading the error list: it hides the
 * loader and shows a short snackbar on the kids list, with text chosen from the nullable code by
 * Core.getTextErrorByCode.
 */
package com.solvevik.app.activities.record

import androidx.recyclerview.widget.RecyclerView

import com.apollographql.apollo.api.Error
import com.google.android.material.snackbar.Snackbar
import com.solvevik.app.R
import com.solvevik.app.utils.Core

internal class ChooseKidStoryCreationFailed (private val chooseKid: ChooseKid) : (List<Error>?, Int?) -> Unit
{
    override fun invoke(errors: List<Error>?, code: Int?) {
        chooseKid.runOnUiThread {
            chooseKid.loader?.hide()
            Snackbar.make(chooseKid.findViewById<RecyclerView>(R.id.list), Core.getTextErrorByCode(code, chooseKid), Snackbar.LENGTH_SHORT).show()
        }
    }
}
