/*
 * Caches the label, value text, image and photo card views of one inflated row, so InfoAdapter can
 * bind it without repeated lookups.
 */
package com.solvevik.app.fragments.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class InfoAdapterHolder(val view: View): RecyclerView.ViewHolder(view){
    val key = view.findViewById<TextView>(R.id.key)
    val value = view.findViewById<TextView>(R.id.value)
    val image = view.findViewById<ImageView>(R.id.image)
    val photoView = view.findViewById<CardView>(R.id.photoView)
}
