/*
 * Caches the four views of the tribe_details_header layout, looked up by id once per holder so
 * that each bind reuses them.
 */
package com.solvevik.app.activities.chest

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R

class HeaderTribeDetailHolder(val view: View) : RecyclerView.ViewHolder(view) {

    val imageAdult = view.findViewById<ImageView>(R.id.image_adult)
    val badgeAdult = view.findViewById<TextView>(R.id.badge_adult)
    val imageKid = view.findViewById<ImageView>(R.id.image_kid)
    val badgeKid = view.findViewById<TextView>(R.id.badge_kid)
}
