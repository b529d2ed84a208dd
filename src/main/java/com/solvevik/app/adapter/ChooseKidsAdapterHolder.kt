/*
 * Holds one row's name, avatar and checkbox views, looked up once at creation so each rebind
 * reuses them instead of searching the layout again.
 */
package com.solvevik.app.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class ChooseKidsAdapterHolder(val view: View): RecyclerView.ViewHolder(view) {

    val name = view.findViewById<TextView>(R.id.name)
    val image = view.findViewById<ImageView>(R.id.image)
    val checkbox = view.findViewById<CheckBox>(R.id.checkbox)

}
