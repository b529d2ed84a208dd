/*
 * Shows Realm Kid records as list_children rows, each titled with the kid's name. The same
 * collection goes to RealmRecyclerViewAdapter, which can refresh rows as the data changes when
 * autoUpdate is true. A tap hands the row's Kid to callbackClick, and removeItem deletes a record
 * on the default Realm.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solvevik.app.R
import com.solvevik.app.models.Kid

import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmRecyclerViewAdapter

class KidsAdapter(
    var items: OrderedRealmCollection<Kid>?,
    val context: Context,
    val callbackClick: (kid: Kid) -> Unit,
    autoUpdate: Boolean
) :
    RealmRecyclerViewAdapter<Kid, KidsAdapterHolder>(items, autoUpdate) {

    override fun onBindViewHolder(holder: KidsAdapterHolder, position: Int) {
        val kid: Kid? = items?.get(position)

        if (kid != null) {
            holder.title?.text = kid.name
        }

        holder.view.setOnClickListener {
            callbackClick(kid!!)
        }
    }

    override fun getItemCount(): Int {
        // A null collection counts as zero rows.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsAdapterHolder {
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.list_children, parent, false)
        return KidsAdapterHolder(itemView)
    }

    fun removeItem(position: Int) {
        val plateformeRealm = Realm.getDefaultInstance()
        // deleteFromRealm has to run inside a write transaction, which executeTransaction opens
        // and commits.
        plateformeRealm.executeTransaction {
            val old = items?.get(position)
            old?.deleteFromRealm()
            // Tells the RecyclerView which position disappeared so it animates that row out.
            notifyItemRemoved(position)
        }
    }
}
