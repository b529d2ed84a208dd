/*
 * Lists kids whose purchase was made by another user. Each row shows the kid's first name, the
 * buyer's first name and the avatar. Tapping a row hands that row's KidPurchase to the callback,
 * and no other action is taken here.
 */
package com.solvevik.app.activities.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.KidPurchase
import com.solvevik.app.utils.Core

class KidsPurchaseByAnotherUserAdapter(
    var items: List<KidPurchase>?,
    val context: Context,
    val callback: (KidPurchase) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val kid = items?.get(position)
        if (kid != null) {

            (holder as KidsPurchaseByAnotherUser).title.text = kid.firstname()
            // If getBuyer returns null, or the buyer has no first name, the subtitle shows "N/A".
            holder.subtitle.text = holder.subtitle.context.getString(
                R.string.purchase_by_item_subtitle,
                Kid.getBuyer(
                    kid.kidFilteredInfosItem().fragments().kidFilteredInfosItem()
                )?.firstname ?: "N/A"
            )
            // Visibility is set on every bind, so a recycled row always shows the subtitle.
            holder.subtitle.visibility = View.VISIBLE
            Core.loadImage(
                context,
                "kid",
                Kid.getAvatar(kid.kidFilteredInfosItem().fragments().kidFilteredInfosItem()),
                (holder as KidsPurchaseByAnotherUser).image
            )
           val purchase = kid
            // The listener is replaced on each bind and captures this row's item, so a recycled
            // view never reports an earlier kid.
            holder.main_view.setOnClickListener {
                callback(purchase)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return items?.size ?: 0
    }

    /**
     * Always returns KidsPurchaseByAnotherUser, matching the cast in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsPurchaseByAnotherUser {
        return KidsPurchaseByAnotherUser(
            LayoutInflater.from(context).inflate(R.layout.list_children_photo, parent, false)
        )
    }
}
