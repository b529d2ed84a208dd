/*
 * Shows one kid's page, given a serialized Kid in the "kid" extra, and reloads it whenever a
 * "reloadKid" broadcast arrives. load first runs getSubscription, which searches KidsQuery for the
 * kid's purchase, caches its product and passes the purchase to KidDetailsSubscriptionLoaded.
 * getKidDetails runs KidByIdQuery with that purchase in KidDetailsGetKidDetailsClosure. The click
 * handlers reach this activity through that closure. showTribe fills the tribe list and the invite
 * buttons from the loaded kid and purchase.
 */
package com.solvevik.app.activities.kids

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import com.solvevik.app.KidByIdQuery
import com.solvevik.app.KidsQuery
import com.solvevik.app.R
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.component.RecyclerViewWithEmptyState
import com.solvevik.app.content.Kid
import com.solvevik.app.content.Product
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.fragments.kids.UserSection
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.ApolloHelper
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/** A kid's page: informations, new members, tribe, stories and subscription, by the viewer's role. */
class KidDetails : CustomActivity() {

    /**
     * Set from the intent first thing in onCreate; every other method relies on it being assigned.
     */
    lateinit var kid: Kid
    /**
     * Rewritten on every load, so it goes back to null when the kid no longer has a purchase or
     * product.
     */
    var product: Product? = null

    private val reloadReceiver = object : BroadcastReceiver() {
        // Any "reloadKid" broadcast reruns the whole chain, starting from the subscription query.
        override fun onReceive(context: Context, intent: Intent) = load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kid_details)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        kid = intent.getSerializableExtra("kid") as Kid
        val filter = IntentFilter("reloadKid")
        // RECEIVER_NOT_EXPORTED is only available from API 33, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(reloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(reloadReceiver, filter)
        load()
    }

    override fun onDestroy() {
        unregisterReceiver(reloadReceiver)
        super.onDestroy()
    }

    fun load() {
        // A kid without an id loads nothing.
        kid.id?.let { getSubscription(it, KidDetailsSubscriptionLoaded(it, this)) }
    }

    /** The live purchase holding the kid's licence (null if none), with its product. */
    private fun getSubscription(kidId: String, callback: (Purchase?) -> Unit) {
        // All kids are fetched and the match is found on the client. For example, with kids A and
        // B and kidId B, B's purchase is used; with no match, the purchase and product are both
        // null.
        ApolloHelper.callbackQuery(this, KidsQuery(), { data: KidsQuery.Data? ->
            val purchase = data?.kids()?.map { it.fragments().kidPurchase() }
                ?.firstOrNull { it.id() == kidId }?.purchase()?.fragments()?.purchase()
            product = purchase?.product()?.fragments()?.product()?.let { Product(it) }
            callback(purchase)
        }, KidDetailsSubscriptionFailed(callback))
    }

    fun getKidDetails(kidId: String, purchase: Purchase?) {
        // The purchase from the subscription step rides along to the details handler.
        ApolloHelper.callbackQuery(this, KidByIdQuery(kidId), KidDetailsGetKidDetailsClosure(this, purchase))
    }

    fun addFragment(fragment: Fragment, containerId: Int) {
        // Allowing state loss keeps a late callback from throwing after the state is saved.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /** The kid's tribe (members accepted), and the buttons inviting new ones. */
    fun showTribe(kid: com.solvevik.app.fragment.Kid?, purchase: Purchase?) {
        findViewById<View>(R.id.tribe).visibility = View.VISIBLE
        val state = findViewById<RecyclerViewWithEmptyState>(R.id.tribe_list)
        state.emptyView = findViewById(R.id.tribe_empty)
        val adapter = SectionedRecyclerViewAdapter()
        // Only confirmed members are listed, so PROSPECT and REFUSED links are filtered out. A
        // null kid gives an empty list.
        val members = kid?.kidUsers()?.filter {
            it.fragments().kidUsers().kidUserType() != EnumKidUser.PROSPECT &&
                it.fragments().kidUsers().kidUserType() != EnumKidUser.REFUSED
        } ?: listOf()
        // The signed-in user's id from the "prefs" file, or "" when unset.
        val userId = getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("userId", "")
        // The section also receives the purchase owner's user id and the kid's supervisor, next to
        // the signed-in id.
        adapter.addSection(UserSection(members, this.kid, this, userId,
            purchase?.user()?.fragments()?.user()?.id(), this.kid.supervisor(this)))
        state.layoutManager = LinearLayoutManager(this)
        state.adapter = adapter
        // Both invite buttons get the same arguments, but different listener classes.
        findViewById<MaterialButton>(R.id.tribe_add)
            .setOnClickListener(KidDetailsTribeAddClick(state, this, kid, adapter, purchase))
        findViewById<MaterialButton>(R.id.tribe_empty_btn)
            .setOnClickListener(KidDetailsEmptyTribeAddClick(state, this, kid, adapter, purchase))
    }
}
