/*
 * Sends the mutation linking the kid's main chest to the subscription's purchase, using the Apollo
 * client from Core.
 */
package com.solvevik.app.bottomSheet

import com.solvevik.app.LinkChestsToPurchaseMutation
import com.solvevik.app.SubscribeMutation
import com.solvevik.app.utils.Core

internal class SubscribeRunnable(
        val handler: ActivateKidFragmentTryMonthSubscribed,
        private val subscribe: SubscribeMutation.Subscribe?) :
        Runnable {

    override fun run() {
        val apollo = Core.getApollo(handler.context)
        // Without an Apollo client the run does nothing.
        if (apollo != null) {
            // A null subscription, purchase or id ends the run with a NullPointerException before
            // any mutation is sent.
            val purchaseId = subscribe?.purchase()?.id() ?: throw NullPointerException()
            val chestsIds = arrayListOf(handler.fragment.kid?.mainChest?.id)
            apollo
                    .mutate(LinkChestsToPurchaseMutation(purchaseId, chestsIds))
                    ?.enqueue(LinkChestsCallback((this)))
        }
    }
}
