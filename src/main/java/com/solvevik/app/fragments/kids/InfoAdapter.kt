/*
 * Shows InfoKid entries in a RecyclerView. Each row is inflated from simple_info, and on bind its
 * key and value text views show the entry's key and value.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.fragments.settings.InfoKid

class InfoAdapter(
    var items: List<InfoKid>,
    val context: Context
) : RecyclerView.Adapter<InfoAdapterHolder>() {

    override fun onBindViewHolder(holder: InfoAdapterHolder, position: Int) {
        val item = items[position]
        holder.key.text = item.key
        holder.value.text = item.value
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoAdapterHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.simple_info, parent, false)
        return InfoAdapterHolder(view)
    }
}
