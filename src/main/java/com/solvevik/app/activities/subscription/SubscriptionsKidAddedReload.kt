/*
 * Callback that re-runs loadMyPurchase with its default reloadKid broadcast.
 */
package com.solvevik.app.activities.subscription

class SubscriptionsKidAddedReload(private val subscriptions: Subscriptions) : () -> Unit {
    override fun invoke() {
        subscriptions.loadMyPurchase()
    }
}
