/*
 * Handles a failed request by ignoring the errors and status code, then hiding the dialog's loader
 * and showing a generic error toast.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.apollographql.apollo.api.Error
import com.solvevik.app.R
import com.solvevik.app.fragment.Product

internal class ActivateKidFragmentTryMonthFailed(
        private val context: Context,
        private val fragment: ActivateKidFragment,
        private val product: Product
) :
        (List<Error>?, Int?) -> Unit {
    override fun invoke(errors: List<Error>?, statusCode: Int?) {
        // Posting to the main looper lets this handler be called from a background thread, since
        // toasts and views must be touched on the main thread.
        Handler(context.mainLooper).post({
            fragment.dialog?.hideLoader()
            Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG)
                    .show()
        })
    }

}
