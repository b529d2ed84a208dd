/*
 * Callback that reloads the subscription screen through the activity held by the given
 * SubscriptionsKidsLoaded, broadcasting reloadKid first.
 */
package com.solvevik.app.activities.subscription

import com.solvevik.app.fragment.KidPurchase

class SubscriptionsKidRemovedReload(
        val chestLimit: Int,
        val callback: SubscriptionsKidsLoaded,
        val listActivatedByMyPurchase: List<KidPurchase>,
        val listDisabled: List<KidPurchase>
) : () -> Unit {
    override fun invoke() {
        callback.subscriptions.loadMyPurchase()
    }
}
