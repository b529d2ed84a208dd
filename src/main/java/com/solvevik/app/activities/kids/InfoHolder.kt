/*
 * Caches the label, value and icon views of one inflated info_view row, looked up once, so the
 * adapter can fill them on every bind.
 */
package com.solvevik.app.activities.kids

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class InfoHolder(val view: View) : RecyclerView.ViewHolder(
    view) {

    val title: TextView = view.findViewById<TextView>(R.id.key)
    val value: TextView = view.findViewById<TextView>(R.id.value)
    val icon: ImageView = view.findViewById<ImageView>(R.id.icon)
}
