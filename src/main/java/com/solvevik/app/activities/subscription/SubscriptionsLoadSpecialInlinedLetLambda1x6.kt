package com.solvevik.app.activities.subscription

import com.solvevik.app.fragment.KidPurchase

class SubscriptionsLoadSpecialInlinedLetLambda1x6(
        val chestLimit: Int,
        val callback: SubscriptionsLoadClosure,
        val listActivatedByMyPurchase: List<KidPurchase>,
        val listDisabled: List<KidPurchase>
) : () -> Unit {
    override fun invoke() {
        callback.subscriptions.loadMyPurchase()
    }
}
