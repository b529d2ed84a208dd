/*
 * Shows a list of Tag items in a RecyclerView, one simple_textview row per tag. onCreateViewHolder
 * inflates the row and wraps it in ThemeAdapterHolder, and onBindViewHolder writes the tag's emoji
 * and label into it.
 */
package com.solvevik.app.activities.book

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.models.Tag

class ThemeAdapter(var context: Context, var items: List<Tag>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Passing false leaves the row unattached, because RecyclerView adds it to the parent
        // itself.
        val view = LayoutInflater.from(context).inflate(
            R.layout.simple_textview,
            parent,
            false
        )
        return ThemeAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is ThemeAdapterHolder) {
            // A null emoji becomes an empty string but the space stays, so emoji null and label
            // "Art" shows " Art".
            holder.textView.text = "${item.emoji ?: ""} ${item.label}"
        }
    }
}
