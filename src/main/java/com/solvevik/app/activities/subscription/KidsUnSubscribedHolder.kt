/*
 * Looks up the title, container, avatar image and button of one inflated row once, so the
 * adapter's bind step can fill them directly.
 */
package com.solvevik.app.activities.subscription

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

class KidsUnSubscribedHolder(val view: View) : RecyclerView.ViewHolder(view)  {
    /**
     * Each property is set once, when the holder is built, from ids in kid_with_button.
     */
    val title = view.findViewById<TextView>(R.id.title)
    val main_view = view.findViewById<LinearLayout>(R.id.main_view)
    val image = view.findViewById<ImageView>(R.id.image)
    val btn = view.findViewById<MaterialButton>(R.id.btn)
}
