/*
 * Keeps the views of one book row, looked up once when the holder is created. Both
 * BooksFilterAdapter and SectionBook bind them.
 */
package com.solvevik.app.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.component.BlurryCover

class BookViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val blurryCover = view.findViewById<BlurryCover>(R.id.blurry_Cover)
    val text = view.findViewById<TextView>(R.id.text)
    val btnBrowse = view.findViewById<View>(R.id.btn_browse)
    val btnRecord = view.findViewById<View>(R.id.btn_record)
}
