/*
 * Shows a Realm-backed list of Kid rows, each with a name, an avatar and a checkbox. A row is
 * checked when its Kid is found in currentSelectedItems, which the adapter only reads and never
 * changes. Checking or unchecking, whether on the box or by tapping the row, is reported to
 * itemcheckListener.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox

import com.solvevik.app.R
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

class ChooseKidsAdapter(
    var items: OrderedRealmCollection<Kid>?,
    var currentSelectedItems: List<Kid>,
    val context: Context,
    autoUpdate: Boolean,
    var itemcheckListener: OnItemCheckListener
) : RealmRecyclerViewAdapter<Kid, ChooseKidsAdapterHolder>(items, autoUpdate) {

    override fun onBindViewHolder(holder: ChooseKidsAdapterHolder, position: Int) {
        val kid = items?.get(position)
        kid?.let {
            holder.name?.text = kid.firstName
            Core.loadImage(context, "kid", items?.get(position)?.urlToKidAvatar, holder.image)

            // Detach the listener of a recycled holder so restoring the state does not report it
            holder.checkbox.setOnCheckedChangeListener(null)
            // indexOf relies on Kid equality; -1 means the kid is not selected, so the box is left
            // unchecked.
            holder.checkbox.isChecked = currentSelectedItems.indexOf(kid) > -1

            // The listener is attached after the state is restored, so only toggles that happen
            // later reach itemcheckListener.
            holder.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    itemcheckListener.onItemCheck(kid)
                } else {
                    itemcheckListener.onItemUncheck(kid)
                }
            }

            // A row tap flips the box, which fires the listener above.
            holder.view.setOnClickListener {
                val checkBox = holder.checkbox as CheckBox
                checkBox.isChecked = !checkBox.isChecked
            }
        }
    }

    override fun getItemCount(): Int {
        // A null collection shows zero rows.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseKidsAdapterHolder {
        val v = LayoutInflater
            .from(context)
            .inflate(R.layout.checkboxes_kids, parent, false)
        return ChooseKidsAdapterHolder(v)
    }


}
