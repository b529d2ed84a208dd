/*
 * Row holder for single-line form fields that looks up the TextInputLayout and TextInputEditText
 * once when it is built, so binding code can reuse them.
 */
package com.solvevik.app.fragments.settings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R

class FormAdapterHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val inputLayout: TextInputLayout = view.findViewById(R.id.inputLayout)
    val editText: TextInputEditText = view.findViewById(R.id.editText)
}
