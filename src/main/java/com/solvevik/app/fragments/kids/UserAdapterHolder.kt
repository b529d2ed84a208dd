/*
 * Caches one user row's child views, each found by id once when the holder is built, so the
 * binding adapter sets title, subtitle, image and icons directly.
 */
package com.solvevik.app.fragments.kids

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R

class UserAdapterHolder(val view: View):RecyclerView.ViewHolder(view) {
    val main_view = view.findViewById<LinearLayout>(R.id.main_view)
     val title = view.findViewById<TextView>(R.id.title)
     val subtitle = view.findViewById<TextView>(R.id.subtitle)
     val image = view.findViewById<ImageView>(R.id.image)
     /**
      * Three icon views with distinct ids, each settable on its own.
      */
     val icon = view.findViewById<ImageView>(R.id.icon)
     val icon_mail = view.findViewById<ImageView>(R.id.icon_mail)
     val iconSecond = view.findViewById<ImageView>(R.id.icon_second)
}
