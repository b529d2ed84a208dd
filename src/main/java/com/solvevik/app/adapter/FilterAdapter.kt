/*
 * Binds a list of Filter items to checkbox rows inflated from list_filter, writing each toggle
 * back into the item's active flag and reporting it to the supplied listener.
 */
package com.solvevik.app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.activities.search.Filter

class FilterAdapter(var items: List<Filter>, val context: Context, var itemcheckListener: OnItemFilterCheckListener) : RecyclerView.Adapter<FilterAdapterHolder>() {

    override fun onBindViewHolder(holder: FilterAdapterHolder, @SuppressLint("RecyclerView") position: Int) {

        items[position]?.let {
            val filter = items[position]

            // Removes the listener left by a recycled row, so that setting isChecked below does
            // not report a change for this item.
            holder.checkbox.setOnCheckedChangeListener(null)

            holder.checkbox.text = filter.filterName

            holder.checkbox.isChecked = filter.active

            // Captures the position at bind time; checking sets the filter active and calls
            // onItemCheck, while unchecking clears it and calls onItemUncheck.
            holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
                if(isChecked) {
                    items[position].active = true
                    itemcheckListener.onItemCheck(it)
                } else {
                    items[position].active = false
                    itemcheckListener.onItemUncheck(it)
                }

            }

            // A tap anywhere on the row flips the checkbox, which then goes through the listener
            // set above.
            holder.view.setOnClickListener {
                holder.checkbox.isChecked = !holder.checkbox.isChecked
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterAdapterHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_filter, parent, false)
        return FilterAdapterHolder(view)
    }

}
