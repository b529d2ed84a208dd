/*
 * RecyclerView adapter that renders each ProductExtend in items as a list_subscription row,
 * inflated with the given context. Binding hides the image, fills the title, description, price
 * and button label, styles the button, and wires it to the item's callback.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R

class ProductAdapter(var items: List<ProductExtend>, private val context: Context) : RecyclerView.Adapter<ProductAdapterHolder>() {

    override fun onBindViewHolder(holder: ProductAdapterHolder, position: Int) {
        val current = items[position]
        holder.image.visibility = View.GONE
        holder.title?.text = current.title
        holder.subtitle.setText(current.desc)
        holder.subtitle.visibility = View.VISIBLE
        // The price view is hidden when price is null. Its text is still assigned from the same
        // value.
        if (current.price != null) {
            holder.price.visibility = View.VISIBLE
        } else {
            holder.price.visibility = View.GONE
        }
        holder.price.text = current.price
        holder.subscribe.text = current.button

        // A white lock icon is added only when source is set and is not "stripe". A null source or
        // "stripe" leaves the button's icon untouched.
        if (current.source != null && current.source != "stripe") {
            holder.subscribe.icon = holder.subscribe.context.getDrawable(R.drawable.ic_lock_black_24dp)
            holder.subscribe.iconTint = holder.subscribe.context.getColorStateList(R.color.white)
        }
        holder.subscribe.setBackgroundColor(holder.subscribe.context.resources.getColor(R.color.colorPrimary, holder.subscribe.context.theme))
        holder.subscribe.setTextColor(holder.subscribe.context.resources.getColor(R.color.white, holder.subscribe.context.theme))
        // The listener is replaced on every bind, so a recycled row invokes the callback of the
        // item it currently shows.
        holder.subscribe.setOnClickListener {
            current.callback.invoke()
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductAdapterHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.list_subscription, parent, false)
        return ProductAdapterHolder(view)
    }
}
