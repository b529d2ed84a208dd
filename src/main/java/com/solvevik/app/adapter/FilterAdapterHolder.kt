/*
 * Holds one filter row view and its checkbox, looked up once, for FilterAdapter to bind.
 */
package com.solvevik.app.adapter

import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class FilterAdapterHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val checkbox: CheckBox = view.findViewById(R.id.checkbox)
}
