/*
 * Row holder for text area fields that resolves its input layout and plain EditText once from the
 * text area ids when it is built.
 */
package com.solvevik.app.fragments.settings

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R

class FormAdapterTextAreaHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val inputLayout = view.findViewById<TextInputLayout>(R.id.inputLayoutTextArea)
    val editText = view.findViewById<EditText>(R.id.editTextTextArea)
}
