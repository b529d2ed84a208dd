/*
 * Lists filters as plain text rows that show each filter's name, and passes the tapped Filter to
 * callbackClick.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.activities.search.Filter

class SimpleFilterAdapter(var items : List<Filter>,
                          val context : Context,
                          val callbackClick: (Filter) -> Unit) : RecyclerView.Adapter<SimpleFilterAdapterHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleFilterAdapterHolder {
        // Rows are inflated against the parent for their layout params but are not attached,
        // because RecyclerView attaches them itself.
        val v = LayoutInflater.from(context)
            .inflate(R.layout.simple_list, parent, false)  as View

        return SimpleFilterAdapterHolder(v)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SimpleFilterAdapterHolder, position: Int) {
        val item = items[position]
        if (item != null) {
            // The click listener is set again on every bind, so a recycled row always reports the
            // filter it currently shows.
            holder.view.setOnClickListener{
                callbackClick.invoke(item)
            }
            if(item.emoji != null){
                holder.text.text = item.filterName
            }else{
                holder.text.text = item.filterName
            }
        }
    }
}
