/*
 * Kid-row action that ignores the given KidPurchase and does nothing.
 */
package com.solvevik.app.activities.subscription

import com.solvevik.app.fragment.KidPurchase

object SubscriptionsOtherBuyerKidNoAction : (KidPurchase) -> Unit {
    override fun invoke(it: KidPurchase) {
        // Nothing to do
    }
}
