/*
 * Holds the views of one tribe item row: a clickable card, a circular card, an image, a title and
 * a badge. They are looked up once at construction, and circle is a var, so it can be reassigned
 * after lookup.
 */
package com.solvevik.app.activities.chest

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.solvevik.app.R
import com.solvevik.app.component.CircularMaterialCardView

class TribeItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val view: View = view
    val clickableView: MaterialCardView = view.findViewById(R.id.clickable_view)
    var circle: CircularMaterialCardView = view.findViewById(R.id.circle)
    val image: ImageView = view.findViewById(R.id.image)
    val title: TextView = view.findViewById(R.id.title)
    val badge: TextView = view.findViewById(R.id.badge)

}
