/*
 * Activity screen that fetches the user's active payable purchase, then fetches kids to rebuild
 * the subscription sections. Control runs onCreate, then loadMyPurchase, then the query callback,
 * then load, then getKids. Its result goes to SubscriptionsKidsLoaded, which holds this activity
 * so row actions can call loadMyPurchase again. Each load shows the viewFlipper's progress child
 * first.
 */
package com.solvevik.app.activities.subscription

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solvevik.app.GetMyPurchaseQuery
import com.solvevik.app.R
import com.solvevik.app.UnsubscribeMutation
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.FirebaseProperties
import kotlinx.android.synthetic.main.subscription_activity.*

class Subscriptions : CustomActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_activity)
        FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Subscription)

        supportActionBar?.title = getString(R.string.subscriptions_activity_title)
        supportActionBar?.setDisplayShowTitleEnabled(true)

        viewFlipper.displayedChild = viewFlipper.indexOfChild(progress)
        // Passing false skips the early broadcast, so the first load only broadcasts from the
        // query callback.
        loadMyPurchase(false)
    }

    // With the default true, a reloadKid broadcast is sent before querying, and another is sent
    // when the result arrives.
    internal fun loadMyPurchase(reloadKid: Boolean = true) {
        if (reloadKid) {
            sendBroadcast(Intent("reloadKid"))
        }
        viewFlipper.displayedChild = viewFlipper.indexOfChild(progress)
        ApolloHelper.callbackQuery(this, GetMyPurchaseQuery(), {
            sendBroadcast(Intent("reloadKid"))
            // Any missing link in this chain yields a null purchase, which load still accepts.
            val purchase = it?.whoami()?.activePayablePurchase()?.fragments()?.purchase()
            load(purchase)
        })
    }

    fun load(purchase: Purchase?) {
        // The sections are emptied before each rebuild so repeated reloads do not stack duplicate
        // views.
        your_subscription.removeAllViews()
        subscription_kid.removeAllViews()
        kids_subscribe.removeAllViews()
        resiliate.removeAllViews()
        offers.removeAllViews()

        val userId = getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("userId", "")

        GraphQL().getKids(this, SubscriptionsKidsErrorIgnored, SubscriptionsKidsLoaded(this, userId, purchase))
    }

    private fun unsubscribe(purchaseId: String) {
        val alertDialog = ProgressDialog(this)
        alertDialog.show()
        alertDialog.setTitle(getString(R.string.loading))
        // The closure is given the progress dialog shown above.
        ApolloHelper.callbackMutation(this, UnsubscribeMutation(purchaseId), SubscriptionsUnsubscribeClosure(this, alertDialog))
    }
}
