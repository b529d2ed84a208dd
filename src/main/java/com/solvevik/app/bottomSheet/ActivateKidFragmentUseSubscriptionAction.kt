/*
 * A no-argument action that passes purchase to the fragment's useCurrentSubscription. invoke reads
 * no other constructor value, activePurchase included.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import com.solvevik.app.fragment.Purchase

internal class ActivateKidFragmentUseSubscriptionAction(private val contentProduct: com.solvevik.app.content.Product, private val purchase: Purchase, private val fragment: ActivateKidFragment, private val context: Context, private val activePurchase: Purchase): () -> Unit {
    override fun invoke() {
        fragment.useCurrentSubscription(purchase)
    }
}
