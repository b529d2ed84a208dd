/*
 * Reacts to the outcome of the mutation that links chests to a purchase, using the fragment,
 * context and product held by the runnable's handler. Both outcomes post their work to the main
 * looper so the dialog and toast are touched on the UI thread, and each first hides the loader.
 */
package com.solvevik.app.bottomSheet

import android.os.Handler
import android.widget.Toast
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.LinkChestsToPurchaseMutation
import com.solvevik.app.R

class LinkChestsCallback internal constructor(private val runnable: SubscribeRunnable) :
        ApolloCall.Callback<LinkChestsToPurchaseMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        val fragment = runnable.handler.fragment
        val context = runnable.handler.context
        // On failure the only other step is a long generic error toast.
        Handler(context.mainLooper).post({
            fragment.dialog?.hideLoader()
            Toast.makeText(context, context.getString(R.string.unknown_error), Toast
                    .LENGTH_LONG).show()
        })
    }

    override fun onResponse(response: Response<LinkChestsToPurchaseMutation.Data>) {
        val fragment = runnable.handler.fragment
        val context = runnable.handler.context
        Handler(context.mainLooper).post({
            fragment.dialog?.hideLoader()
            // The response body is not read here, and the success screen is added only while the
            // dialog still exists.
            if (fragment.dialog != null)
                fragment.dialog?.addFragmentToContent(ActivateKidSuccess(
                        fragment.kid?.firstName ?: "",
                        runnable.handler.product,
                        fragment.kid?.getCurrentKidUser(context),
                        fragment.kid?.supervisor,
                        false,
                        fragment.modeActivation,
                        fragment.dialog))
            // The kid is reloaded by id even when no dialog is shown, and nothing is reloaded if
            // the kid or its id is null.
            fragment.kid?.id?.let {
                fragment.reloadKid(it)
            }
        })
    }

}
