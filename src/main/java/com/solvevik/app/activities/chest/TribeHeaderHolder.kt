/*
 * Holds the views of a tribe header row: the member count text, the card around the image, and the
 * image itself. They are looked up once at construction so binding does not repeat findViewById.
 */
package com.solvevik.app.activities.chest

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.solvevik.app.R

class TribeHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
    val view: View = view
    val numberMember: TextView = view.findViewById(R.id.numberMember)
    val cardimage: MaterialCardView  = view.findViewById(R.id.card_image)
    val image: ImageView = view.findViewById(R.id.image)

}
