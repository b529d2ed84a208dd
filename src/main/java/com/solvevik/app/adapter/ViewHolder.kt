/*
 * Holds a list row's text, record and browse buttons and blurred cover, looked up once when the
 * holder is created so later binding can reuse them.
 */
package com.solvevik.app.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.component.BlurryCover

class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    val text = view.findViewById<TextView>(R.id.text)
    val btnRecord = view.findViewById<MaterialButton>(R.id.btn_record)
    val btnBrowse = view.findViewById<MaterialButton>(R.id.btn_browse)
    val blurryCover = view.findViewById<BlurryCover>(R.id.blurry_Cover)
}
