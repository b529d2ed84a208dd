/*
 * Caches the title and stat text views of a list_children row for binding.
 */
package com.solvevik.app.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class KidsAdapterHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val title = view.findViewById<TextView>(R.id.title)
    val stat = view.findViewById<TextView>(R.id.stat)
}
