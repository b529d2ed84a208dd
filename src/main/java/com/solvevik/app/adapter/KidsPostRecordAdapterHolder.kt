/*
 * Caches the arrow, click area, texts and avatar image of a list_children_photo row so that
 * KidsPostRecordAdapter can fill them on every bind.
 */
package com.solvevik.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class KidsPostRecordAdapterHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val arrow = view.findViewById<ImageView>(R.id.arrow)
    /**
     * main_view is the whole row's click target.
     */
    val main_view = view.findViewById<LinearLayout>(R.id.main_view)
    val title = view.findViewById<TextView>(R.id.title)
    val subtitle = view.findViewById<TextView>(R.id.subtitle)
    val image = view.findViewById<ImageView>(R.id.image)
}
