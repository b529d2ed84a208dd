/*
 * Looks up the clickable container, title and subtitle of one info_settings row once, for
 * InfoSettingAdapter to fill on each bind.
 */
package com.solvevik.app.fragments.settings

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class InfoSettingAdapterHolder(val view: View): RecyclerView.ViewHolder(view){
    val mainView = view.findViewById<LinearLayout>(R.id.main_view)
    val title = view.findViewById<TextView>(R.id.title)
    val subtitle = view.findViewById<TextView>(R.id.subtitle)
}
