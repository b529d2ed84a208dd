package com.solvevik.app.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

/**
 Holder of SimpleKidAdapter

 A simple list of kids, each kid item is an ImageView
 Suited for picturing a profile picture
 */
class SimpleKidsAdapterHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val image = view.findViewById<ImageView>(R.id.image)
}
