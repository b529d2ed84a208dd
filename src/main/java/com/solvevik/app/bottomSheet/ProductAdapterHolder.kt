/*
 * Holds the views of one list_subscription row, looked up once by id when the holder is built so
 * ProductAdapter can fill them on each bind. title is declared nullable and written through a safe
 * call. subtitle, price, subscribe and image are declared non-null.
 */
package com.solvevik.app.bottomSheet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

class ProductAdapterHolder(var view: View) : RecyclerView.ViewHolder(view) {
    val main_view = view.findViewById<LinearLayout>(R.id.main_view)
    val title: TextView? = view.findViewById<TextView>(R.id.title)
    val subtitle: TextView = view.findViewById<TextView>(R.id.subtitle)
    val price: TextView = view.findViewById<TextView>(R.id.price)
    val subscribe: MaterialButton = view.findViewById<MaterialButton>(R.id.subscribe)
    val image: CardView = view.findViewById<CardView>(R.id.image)


}
