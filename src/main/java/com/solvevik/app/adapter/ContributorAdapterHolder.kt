/*
 * Caches the child views of one contributor list row so an adapter can fill them without repeated
 * lookups; the nullable fields may be absent from a given row layout, while the non-null ones must
 * exist or construction throws.
 */
package com.solvevik.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class ContributorAdapterHolder(view: View) : RecyclerView.ViewHolder(view) {
    val fullText: TextView? = view.findViewById(R.id.fullText)
    val text: TextView? = view.findViewById(R.id.text)
    val image: ImageView = view.findViewById(R.id.image)
    val type: TextView? = view.findViewById(R.id.type)
    val name: TextView = view.findViewById(R.id.name)
    val mainView: LinearLayout? = view.findViewById(R.id.main_view)
    val cropTextView: ScrollView = view.findViewById(R.id.cropTextView)
    val fullTextView: ScrollView = view.findViewById(R.id.fullTextView)
}
