/*
 * Caches the single TextView of a theme row so ThemeAdapter can set its text on each bind.
 */
package com.solvevik.app.activities.book

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class ThemeAdapterHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView = view.findViewById<TextView>(R.id.textView)
}
