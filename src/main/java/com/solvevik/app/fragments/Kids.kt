/*
 * The kids tab. Four ListKids children are placed in their containers, then loadKids fetches
 * supervised and unsupervised kids through GraphQL, and the success callback fills the lists, with
 * loadOthers handling the waiting and refused ones. A "reloadKid" broadcast runs loadKids again;
 * the receiver is registered only while the view exists.
 */
package com.solvevik.app.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.solvevik.app.R
import com.solvevik.app.fragments.kids.ListKids
import com.solvevik.app.fragments.kids.TypeList
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.utils.Core

/** The "my kids" tab: one ListKids per TypeList, filled from KidsSupervisedOrNotQuery. */
class Kids : Fragment() {
    /**
     * These four are set in onViewCreated and are null before that.
     */
    var listSupervisor: ListKids? = null
    var listNotSupervisor: ListKids? = null
    var listWaiting: ListKids? = null
    var listRefused: ListKids? = null

    private val reloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = loadKids()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.kids_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listSupervisor = ListKids(TypeList.MODE_SUPERVISOR)
        listNotSupervisor = ListKids(TypeList.NOT_SUPERVISOR)
        listWaiting = ListKids(TypeList.WAITING)
        listRefused = ListKids(TypeList.REFUSED)
        // commitNow adds the children synchronously, so the lists are attached before loadKids or
        // the receiver reaches them.
        childFragmentManager.beginTransaction()
            .replace(R.id.kids_supervised, listSupervisor!!)
            .replace(R.id.kids_not_supervised, listNotSupervisor!!)
            .replace(R.id.kids_waiting, listWaiting!!)
            .replace(R.id.kids_refused, listRefused!!)
            .commitNow()
        val filter = IntentFilter("reloadKid")
        // From Android 13 a receiver must declare whether it is exported. Not exported means only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requireContext().registerReceiver(reloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else requireContext().registerReceiver(reloadReceiver, filter)
        view.post { loadKids() } // once the lists' views exist
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated; removing it here stops reloads once the
        // view is gone.
        requireContext().unregisterReceiver(reloadReceiver)
        super.onDestroyView()
    }

    fun loadKids() {
        // A broadcast can arrive after the fragment is detached; with no context, nothing is
        // fetched.
        val ctx = context ?: return
        // Only these two lists get a loader here. The waiting and refused lists are updated later
        // by loadOthers.
        listSupervisor?.showLoader()
        listNotSupervisor?.showLoader()
        GraphQL().apply {
            fetchKidSupervised(ctx, Core.getApollo(ctx), KidsSupervisedFailed(ctx, this@Kids), KidsSupervisedLoaded(ctx, this@Kids))
        }
    }

    /** Pending requests and refusals are listed only when there are some. */
    fun loadOthers(kids: GraphQL.KidsSuperVised?) {
        val waiting = kids?.kidWaiting?.map { it.fragments().kidLight() }
        val refused = kids?.kidRefused?.map { it.fragments().kidLight() }
        // For example, no waiting kids and two refused ones leave only the refused container
        // visible.
        view?.findViewById<View>(R.id.kids_waiting)?.visibility = if (waiting.isNullOrEmpty()) View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.kids_refused)?.visibility = if (refused.isNullOrEmpty()) View.GONE else View.VISIBLE
        listWaiting?.apply { hideLoader(); populateList(waiting) }
        listRefused?.apply { hideLoader(); populateList(refused) }
    }
}
