/*
 * Shows FAQ questions as rows that expand or collapse when tapped. Each row's open state is stored
 * on its FAQ.Question object, not on the view. A tap flips that flag and asks the RecyclerView to
 * rebind the row, so a recycled holder always shows the state of the item it now holds.
 */
package com.solvevik.app.activities.profil

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R

class FAQAdapter(
val items: List<FAQ.Question>,
val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates FAQAdapterHolder instances.
        val holder1 = holder as FAQAdapterHolder
        val currentItem = items[position]
        holder1.title.text = currentItem.title
        holder1.text.text = currentItem.text
        // Both branches set the visibility and the icon, because a recycled holder may still show
        // the previous item's state.
        if (!currentItem.expanded) {
            holder1.fullTextView.visibility = View.GONE
            holder1.icon.setImageResource(R.drawable.ic_expand_more_black_24dp)
        } else {
            holder1.icon.setImageResource(R.drawable.ic_expand_less_black_24dp)
            holder1.fullTextView.visibility = View.VISIBLE
        }

        holder1.main.setOnClickListener {
            currentItem.expanded = !currentItem.expanded
            // adapterPosition is read when the tap happens, not when the row was bound, so it
            // names the row's current position.
            notifyItemChanged(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FAQAdapterHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.faq_item, parent, false)
        return FAQAdapterHolder(v)
    }

    class FAQAdapterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val main: View = view
        val mainView: LinearLayout = view.findViewById(R.id.main_view)
        val title: TextView = view.findViewById(R.id.title)
        val text: TextView = view.findViewById(R.id.text)
        val fullTextView: LinearLayout = view.findViewById(R.id.fullTextView)
        val icon: ImageView = view.findViewById(R.id.icon)

    }
}
