/*
 * Upgrade action for a subscription: only a content product whose source is stripe goes on to
 * subscribePayment with the fragment product, and any other source shows the not-available dialog
 * with the title.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import com.solvevik.app.fragment.Product
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.utils.Core

internal class ActivateKidFragmentUpgradeSubscriptionAction(private val title: String, private val fragmentProduct: Product, private val contentProduct: com.solvevik.app.content.Product, private val fragment: ActivateKidFragment, private val list: List<*>, private val limit: Int, private val purchase: Purchase, private val context: Context): () -> Unit {
    override fun invoke() {
        // The comparison is exact and case-sensitive, so a value such as "Stripe" goes to the
        // not-available dialog.
        if(contentProduct.source == "stripe") {
            fragment.subscribePayment(fragmentProduct)
        } else {
            Core.showDialogSubscriptionNotAvailable(context, title)
        }
    }
}
