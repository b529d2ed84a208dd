/*
 * Shows one kid's subscription. The kid, the purchase and the buyer come as serialized extras and
 * are merged into the kid before anything is drawn. Two SubscriptionDetailsItem fragments, one
 * made with "subscription" and one with "buyer", fill their frames. getKid() returns the merged
 * kid.
 */
package com.solvevik.app.activities.kids

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.solvevik.app.R
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.content.Kid
import com.solvevik.app.content.Purchase
import com.solvevik.app.content.User
import com.solvevik.app.fragments.subscriptions.SubscriptionDetailsItem
import com.solvevik.app.utils.Core

/** One kid's subscription: the plan and who pays it (extras "kid", "purchase", "buyer"). */
class KidDetailsSubscription : CustomActivity() {

    private var kid: Kid? = null

    /**
     * Null until onCreate runs or when the "kid" extra is missing.
     */
    fun getKid(): Kid? = kid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val purchase = intent.getSerializableExtra("purchase") as Purchase?
        kid = (intent.getSerializableExtra("kid") as Kid?)?.apply {
            product = product ?: purchase?.product
            buyer = buyer ?: intent.getSerializableExtra("buyer") as User?
            purchaseEndedAt = purchaseEndedAt ?: purchase?.endedAt
        }
        // The layout is set only after the kid is merged, so the title and avatar read complete
        // data.
        setContentView(R.layout.kid_details_subscription)
        supportActionBar?.title = getString(R.string.subscription_hint, kid?.firstname)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        Core.loadImage(this, "kid", kid?.urlToKidAvatar, findViewById<ImageView>(R.id.image))
        // The same fragment class serves both frames; the argument passed to newInstance decides
        // which part it shows.
        Core.addFragment(supportFragmentManager, SubscriptionDetailsItem.newInstance("subscription"),
            findViewById<FrameLayout>(R.id.subscription_item).id)
        Core.addFragment(supportFragmentManager, SubscriptionDetailsItem.newInstance("buyer"),
            findViewById<FrameLayout>(R.id.buyer_item).id)
    }
}
