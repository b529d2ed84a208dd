/*
 * Adapts a list of kids from Realm, updated live when autoUpdate is set. Each row shows the
 * avatar, first name and whether the kid's universe is active. A click on any row hands the kid to
 * callbackClick, which decides what happens.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solvevik.app.R
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

/** Kids who can be added to a story: an active kid is picked on click, an inactive one is offered its activation. */
open class ChooseAnotherKidAdapter(
    var items: OrderedRealmCollection<Kid>?,
    val context: Context,
    autoUpdate: Boolean,
    val callbackClick: (kid: Kid) -> Unit
) : RealmRecyclerViewAdapter<Kid, KidsPostRecordAdapterHolder>(items, autoUpdate) {

    override fun onBindViewHolder(holder: KidsPostRecordAdapterHolder, position: Int) {
        // A null collection binds nothing.
        val kid = items?.get(position) ?: return
        Core.loadImage(context, "kid", kid.urlToKidAvatar, holder.image)
        holder.title?.text = kid.firstName
        // active of null counts as inactive.
        holder.subtitle?.text = context.getString(if (kid.active == true) R.string.universe_activated else R.string.choose_kid_universe_disabled)
        holder.arrow?.visibility = View.VISIBLE
        // The kid is passed whether active or not; telling the two apart is left to callbackClick.
        holder.main_view.setOnClickListener { callbackClick(kid) }
    }

    override fun getItemCount(): Int {
        // A null collection shows as an empty list instead of failing.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsPostRecordAdapterHolder {
        return KidsPostRecordAdapterHolder(LayoutInflater.from(context).inflate(R.layout.list_children_photo, parent, false))
    }
}
