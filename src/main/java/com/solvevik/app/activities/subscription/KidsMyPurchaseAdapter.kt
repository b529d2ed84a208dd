/*
 * Shows the kids attached to the current user's purchase, one row each with first name, avatar and
 * a close button, from a nullable list of KidPurchase. Tapping the close button opens a
 * confirmation dialog. On confirm, the kid's main chest is removed from a Purchase built from that
 * row's data, and then the callback lets the screen react.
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

class KidsMyPurchaseAdapter(
    var items: List<KidPurchase>?,
    val context: Context,
    val callback: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val kid = items?.get(position)
        if (kid != null) {
            // Built once per bind and captured by the click listener, so a removal acts on the
            // purchase this row was bound with.
            val purchase = com.solvevik.app.content.Purchase(
                kid.purchase()?.fragments()?.purchase()
            )

            (holder as KidsMyPurchaseHolder).title.text = kid.firstname()
            holder.subtitle.visibility = View.GONE

            with(holder.endButton) {
                visibility = View.VISIBLE
                icon = context.getDrawable(R.drawable.ic_close_black_24dp)
                setOnClickListener {
                    // The chest id is read only when the button is tapped, from the kid captured
                    // at bind time.
                    val chestId = kid.mainChest().fragments().chest().id()
                    Core.simpleDialog(
                        context = context,
                        title = context.getString(R.string.dialog_remove_from_myproduct_title),
                        text = context.getString(R.string.dialog_remove_from_myproduct_subtitle),
                        context.getString(R.string.dialog_remove_from_myproduct_cancel),
                        context.getString(R.string.dialog_remove_from_myproduct_confirm)
                    ) {
                        // The callback is invoked from inside the completion block passed to
                        // removeKidToPurchase, not directly on confirm.
                        purchase.removeKidToPurchase(context, chestId) {
                            callback()
                        }
                    }
                }
            }


            // The row itself is disabled, so the close button is its only control.
            holder.main_view.isEnabled = false
            Core.loadImage(
                context,
                "kid",
                Kid.getAvatar(kid.kidFilteredInfosItem().fragments().kidFilteredInfosItem()),
                (holder as KidsMyPurchaseHolder).image
            )
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder never indexes into a null list.
        return items?.size ?: 0
    }

    /**
     * Always returns KidsMyPurchaseHolder, which the cast in onBindViewHolder relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsMyPurchaseHolder {
        return KidsMyPurchaseHolder(
            LayoutInflater.from(context).inflate(R.layout.list_children_photo, parent, false)
        )
    }
}
