/*
 * Apollo callback for the mutation that links chests to a purchase. Both outcomes post their work
 * to the main looper, because the results may arrive off the main thread while the code touches
 * views and toasts. A failure hides the loader and shows a generic error toast. A response hides
 * the loader, shows the activation success screen in the dialog, and then reloads the kid.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.LinkChestsToPurchaseMutation
import com.solvevik.app.R
import com.solvevik.app.fragment.Purchase

class ActivateKidFragmentLinkChestsCallback internal constructor(
        private val context: Context,
        private val id: String,
        private val fragment: ActivateKidFragment,
        private val listIds: List<String>,
        private val purchase: Purchase) :
        ApolloCall.Callback<LinkChestsToPurchaseMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        Handler(context.mainLooper).post({
            fragment.dialog?.hideLoader()
            Toast.makeText(context, context.getString(R.string.unknown_error), Toast
                    .LENGTH_LONG).show()
        })
    }

    override fun onResponse(response: Response<LinkChestsToPurchaseMutation.Data>) {
        Handler(context.mainLooper).post({
            val activity = fragment.activity
            // With no attached activity the success screen is skipped, but the kid is still
            // reloaded below.
            if (activity != null) {
                fragment.dialog?.hideLoader()
                if (fragment.dialog != null)
                    fragment.dialog?.addFragmentToContent(ActivateKidSuccess(
                            fragment.kid?.firstName ?: "",
                            purchase.product().fragments().product(),
                            fragment.kid?.getCurrentKidUser(activity),
                            fragment.kid?.supervisor,
                            false,
                            fragment.modeActivation,
                            fragment.dialog))
            }
            // The reload only runs when both the kid and its id are known.
            fragment.kid?.id?.let {
                fragment.reloadKid(it)
            }
        })
    }
}
