/*
 * Holds the views of one sibling row for a RecyclerView adapter, looked up once when the holder is
 * created.
 */
package com.solvevik.app.fragments.kids

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.component.MaterialButtonProgress

class UserSiblingAdapterHolder(val view: View) :
    RecyclerView.ViewHolder(view) {
    /**
     * Because these lookups happen at construction, recycled rows reuse the same view references
     * instead of searching again.
     */
    val button: MaterialButtonProgress = view.findViewById(R.id.button)
    val main_view: LinearLayout = view.findViewById(R.id.main_view)
    val title: TextView = view.findViewById(R.id.title)
    val subtitle: TextView = view.findViewById(R.id.subtitle)
    val image: ImageView = view.findViewById(R.id.image)
}
