/*
 * Click action that opens the add-kid bottom sheet for the current purchase, passing the disabled
 * kids list; when the sheet calls back, the screen reloads its purchase and kids.
 */
package com.solvevik.app.activities.subscription

import com.solvevik.app.bottomSheet.AddKidToProductBSNew
import com.solvevik.app.fragment.KidPurchase

class SubscriptionsAddKidToProductAction(
        val chestLimit: Int,
        val callback: SubscriptionsKidsLoaded,
        val listActivatedByMyPurchase: List<KidPurchase>,
        val listDisabled: List<KidPurchase>
) : () -> Unit {
    override fun invoke() {
        AddKidToProductBSNew(callback.purchase, listDisabled) {
            callback.subscriptions.loadMyPurchase()
        }.show(callback.subscriptions.supportFragmentManager, AddKidToProductBSNew::class.java.simpleName)
    }
}
