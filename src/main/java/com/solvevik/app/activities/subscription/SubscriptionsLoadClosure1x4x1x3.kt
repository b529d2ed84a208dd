package com.solvevik.app.activities.subscription

object SubscriptionsLoadClosure1x4x1x3 : () -> Unit {
    override fun invoke() {
        // Nothing to do
    }
}
