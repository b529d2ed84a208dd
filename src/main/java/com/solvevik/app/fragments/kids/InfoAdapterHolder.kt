/*
 * Holds one info row and looks up its key and value text views once, so each rebind reuses them.
 */
package com.solvevik.app.fragments.kids

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class InfoAdapterHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val key = view.findViewById<TextView>(R.id.key)
    val value = view.findViewById<TextView>(R.id.value)
}
