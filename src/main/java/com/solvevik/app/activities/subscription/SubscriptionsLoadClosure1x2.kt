package com.solvevik.app.activities.subscription

import com.solvevik.app.fragment.KidPurchase

object SubscriptionsLoadClosure1x2 : (KidPurchase) -> Unit {
    override fun invoke(it: KidPurchase) {
        // Nothing to do
    }
}
