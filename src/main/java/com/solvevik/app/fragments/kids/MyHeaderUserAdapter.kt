/*
 * View holder for header rows that only keeps the row's textView for binding.
 */
package com.solvevik.app.fragments.kids

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R

class MyHeaderUserAdapter(view: View): RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.textView)
}
