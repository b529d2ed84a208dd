package com.solvevik.app.activities.subscription

class SubscriptionsLoadClosure1x5x1(private val subscriptions: Subscriptions) : () -> Unit {
    override fun invoke() {
        subscriptions.loadMyPurchase()
    }
}
