/*
 * Holds a header row's container, title and clickable button along with its label, each found by
 * id once when the holder is built.
 */
package com.solvevik.app.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class MyHeaderViewHolder(val view: View): RecyclerView.ViewHolder(view) {
    val main_view = view.findViewById<LinearLayout>(R.id.main_view)
    val title = view.findViewById<TextView>(R.id.title)
    val button = view.findViewById<LinearLayout>(R.id.button)
    val titleButton = view.findViewById<TextView>(R.id.titleButton)
}
