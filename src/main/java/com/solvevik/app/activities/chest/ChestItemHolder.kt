/*
 * Keeps the views of one chest item row. Each view is looked up once, when the holder is created,
 * so binding never searches the layout again. Each id must exist in the inflated layout: a missing
 * view fails the non-null property when the holder is created.
 */
package com.solvevik.app.activities.chest

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.component.CircularMaterialCardView

class ChestItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val mainView: LinearLayout = view.findViewById(R.id.main_view)
    val userpart: LinearLayout = view.findViewById(R.id.userpart)
    val circle: CircularMaterialCardView = view.findViewById(R.id.circle)
    val image: ImageView = view.findViewById(R.id.image)
    val badge: TextView = view.findViewById(R.id.badge)
    val title: TextView = view.findViewById(R.id.title)
    val book_image: ImageView = view.findViewById(R.id.book_image)
    val badgeBook: TextView = view.findViewById(R.id.badge_book)
}
