/*
 * Adapts a list of ProductSubscriptionKids models into subscription rows of a RecyclerView. Each
 * bind fills the price, title, subtitle and image, and styles the button as filled or outlined
 * according to enableButton. currentPurchase is shared by all rows. When it exists and its product
 * source is not "stripe", every row shows a lock icon, and a click shows the resiliation dialog
 * instead of calling the model's callback.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.utils.Core

class SubscriptionAdapter(
    var items: List<ProductSubscriptionKids>,
    val context: Context,
    var currentPurchase: Purchase?
) : RecyclerView.Adapter<SubscriptionSampleAdapterHolder>() {

    override fun onBindViewHolder(
        holder: SubscriptionSampleAdapterHolder,
        position: Int
    ) {
        // The price is written only when the model has a product.
        val productModel = items[position]
        val product = productModel.product
        product?.apply {
            holder.price.text = productModel.price
        }

        holder.title?.text = productModel.title
        holder.subtitle.text = productModel.subtitle
        // The visibility and enabled state are reset on each bind because a recycled holder may
        // carry state from another row.
        holder.subtitle.visibility = View.VISIBLE
        holder.subscribe.isEnabled = true
        val button = holder.subscribe

        // An enabled model gets a primary background with white text, and any other model gets the
        // inverse.
        if (productModel.enableButton) {
            button.setBackgroundColor(
                button.context.resources.getColor(
                    R.color.colorPrimary, button.context.theme
                )
            )
            button.setTextColor(
                button.context.resources.getColor(
                    R.color.white, button.context.theme
                )
            )
        } else {
            button.setBackgroundColor(
                button.context.resources.getColor(
                    R.color.white, button.context.theme
                )
            )
            button.setTextColor(
                button.context.resources.getColor(
                    R.color.colorPrimary, button.context.theme
                )
            )
        }
        button.text = productModel.button
        // Only Stripe purchases can be changed from here
        if (currentPurchase != null) {
            // The check is a string comparison, so a null source also counts as not "stripe" and
            // gets the lock.
            if (currentPurchase?.product()?.fragments()?.product()
                    ?.source() != "stripe"
            ) {
                button.icon =
                    button.context.getDrawable(R.drawable.ic_lock_black_24dp)
            }
        }
        button.setOnClickListener {
            // The purchase is read again at click time, so a change to currentPurchase after
            // binding still applies.
            if (currentPurchase != null) {
                if (currentPurchase?.product()?.fragments()?.product()
                        ?.source() != "stripe"
                ) {
                    Core.showDialogResiliationNotAvailable(button.context)
                    return@setOnClickListener
                }
            }
            // The callback receives the product and is skipped when it is null.
            product?.let { productModel.callback(it) }
        }
        holder.image_product.setImageResource(productModel.idRes)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubscriptionSampleAdapterHolder {
        // Inflates with the adapter's context rather than the parent's, and leaves attaching to
        // the RecyclerView.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.list_subscription, parent, false)

        return SubscriptionSampleAdapterHolder(view)
    }

}
