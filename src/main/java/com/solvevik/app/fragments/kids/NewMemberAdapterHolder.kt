/*
 * Caches the views of one new-member list row (title, subtitle, image, accept and refuse buttons
 * and the row container), looked up once by id when the holder is built.
 */
package com.solvevik.app.fragments.kids

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

class NewMemberAdapterHolder(val view: View): RecyclerView.ViewHolder(view) {
    /**
     * Each id must exist in the inflated row layout, or the non-null property throws on
     * construction.
     */
    val title: TextView = view.findViewById(R.id.title)
    val subtitle: TextView = view.findViewById(R.id.subtitle)
    val image: ImageView = view.findViewById(R.id.image)
    val accept: MaterialButton = view.findViewById(R.id.accept)
    val refuse: MaterialButton = view.findViewById(R.id.refuse)
    val main_view: LinearLayout = view.findViewById(R.id.main_view)
}
