package com.solvevik.app.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

/**
 Holder of a simple list containing *text only* elements
 */
class SimpleFilterAdapterHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val text = view.findViewById<TextView>(R.id.text)
}
