/*
 * Error handler for a kid reload: whatever the errors list holds, it posts to the main looper to
 * hide the dialog's loader and show a long unknown-error toast.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.apollographql.apollo.api.Error
import com.solvevik.app.R

internal class ActivateKidFragmentKidReloadFailed(private val context: Context, private val fragment: ActivateKidFragment, private val kidId: String): (List<Error>) -> Unit {
    override fun invoke(errors: List<Error>) {
        Handler(context.mainLooper).post {
            fragment.dialog?.hideLoader()
            Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
        }
    }

}
