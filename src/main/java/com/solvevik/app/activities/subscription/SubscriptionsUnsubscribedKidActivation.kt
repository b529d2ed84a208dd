/*
 * Looks up the tapped kid locally and opens the activation bottom sheet for it. When the sheet
 * calls back, the subscription screen reloads.
 */
package com.solvevik.app.activities.subscription

import com.solvevik.app.bottomSheet.ActivateKidBS
import com.solvevik.app.fragment.KidPurchase
import com.solvevik.app.models.Kid
import io.realm.Realm

class SubscriptionsUnsubscribedKidActivation(private val callback: SubscriptionsKidsLoaded) : (KidPurchase) -> Unit {
    override fun invoke(it: KidPurchase) {
        // If the default Realm holds no Kid with this id, no sheet is shown.
        Realm.getDefaultInstance().where(Kid::class.java).equalTo("id", it.id()).findFirst()?.let {
            ActivateKidBS(it, null) { callback.subscriptions.loadMyPurchase() }
                    .show(callback.subscriptions.supportFragmentManager, "activateKid")
        }
    }
}
