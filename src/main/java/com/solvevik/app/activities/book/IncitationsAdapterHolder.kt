/*
 * Holds one list row for a RecyclerView, finding its image, title, subtitle and button views once
 * when the holder is built, so later binding can set them directly.
 */
package com.solvevik.app.activities.book

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

class IncitationsAdapterHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup runs only here; an id missing from the inflated layout gives null.
     */
    val image = view.findViewById<ImageView>(R.id.image)
    val title = view.findViewById<TextView>(R.id.title)
    val subtitle = view.findViewById<TextView>(R.id.subtitle)
    val button = view.findViewById<MaterialButton>(R.id.button)
}
