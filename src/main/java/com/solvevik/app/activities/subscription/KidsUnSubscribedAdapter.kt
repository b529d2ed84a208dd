/*
 * Shows each KidPurchase as a row inflated from kid_with_button, filling in the first name, the
 * avatar image and a labelled button whose click passes that row's item to callback.
 * onCreateViewHolder always builds a KidsUnSubscribedHolder, which onBindViewHolder casts back to
 * reach the row views.
 */
package com.solvevik.app.activities.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.KidPurchase
import com.solvevik.app.utils.Core

class KidsUnSubscribedAdapter(
    var items: List<KidPurchase>?,
    val context: Context,
    val callback: (KidPurchase) -> Unit
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list counts as zero rows, so no row is bound.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsUnSubscribedHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.kid_with_button, parent, false)
        return KidsUnSubscribedHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items?.get(position)
        item?.apply {
            // The cast holds because onCreateViewHolder returns only this holder type.
            holder as KidsUnSubscribedHolder
            holder.title.text = firstname()
            Core.loadImage(context, "kid", Kid.getAvatar(kidFilteredInfosItem().fragments().kidFilteredInfosItem()), holder.image)
            holder.btn.text = holder.btn.context.getString(R.string.subsription_activity_active_kid)
            holder.btn.setOnClickListener {
                // Inside apply, this is the bound KidPurchase, so the callback gets that row's
                // item.
                callback.invoke(this)
            }
            holder.main_view.isEnabled = false
        }
    }

}
