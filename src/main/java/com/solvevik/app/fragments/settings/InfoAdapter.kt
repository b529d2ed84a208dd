/*
 * Shows InfoKid label/value rows in a RecyclerView, inflating each from simple_info and binding it
 * through InfoAdapterHolder. A row flagged as a photo with a non-null value loads its image into
 * the card, and every other row writes its text value.
 */
package com.solvevik.app.fragments.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.utils.Core

class InfoAdapter(
    var items: List<InfoKid>,
    val context: Context
): RecyclerView.Adapter<InfoAdapterHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoAdapterHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.simple_info, parent, false)
        return InfoAdapterHolder(view)
    }
    override fun onBindViewHolder(holder: InfoAdapterHolder, position: Int) {
        val item = items[position]
        holder.key.text = item.key
        // A photo row with a null value falls through to the text branch, so it shows the
        // i18n_BADOCHUF fallback text.
        if (item.isPhoto && item.value != null){
            holder.photoView.visibility = View.VISIBLE
            Core.loadImage(context, "adulte", item.value!!, holder.image)
        } else {
            holder.value.text = item.value ?: context.getString(R.string.i18n_BADOCHUF)
        }
    }
}
