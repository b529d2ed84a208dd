/*
 * Keeps references to the play and delete buttons, title, subtitle and avatar image of one
 * received-story row. They are looked up once when the holder is built, so later binds reuse them.
 */
package com.solvevik.app.fragments.kids

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

class VideoReceivedAdapterHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val playBtn = view.findViewById<MaterialButton>(R.id.play_btn)
    val deleteBtn = view.findViewById<MaterialButton>(R.id.delete_btn)
    val title = view.findViewById<TextView>(R.id.title)
    val subtitle = view.findViewById<TextView>(R.id.subtitle)
    val image = view.findViewById<ImageView>(R.id.image)
}
