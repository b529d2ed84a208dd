/*
 * Caches one list row's child views, each found by id once when the holder is built, so the
 * binding adapter fills the text, price, image and subscribe button without searching again.
 */
package com.solvevik.app.fragments.kids

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

class SubscriptionSampleAdapterHolder(val view: View): RecyclerView.ViewHolder(view) {

    /**
     * Row root container, kept apart from the content views below.
     */
    val main_view = view.findViewById<LinearLayout>(R.id.main_view)

    val title = view.findViewById<TextView>(R.id.title)
    val subtitle = view.findViewById<TextView>(R.id.subtitle)
    val price = view.findViewById<TextView>(R.id.price)
    val subscribe = view.findViewById<MaterialButton>(R.id.subscribe)
    val image_product = view.findViewById<ImageView>(R.id.image_product)

}
