/*
 * Shows a list of Field objects as editable text inputs, choosing a single-line or text-area
 * layout for each row from its typeTextField. getItemViewType passes that type to
 * onCreateViewHolder, which inflates the matching layout. onBindViewHolder then fills the views
 * from the Field. It also attaches a TextWatcher that writes each edit back into the same Field
 * object and passes it to callback.
 */
package com.solvevik.app.fragments.settings

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R

class FormAdapter(var items:List<Field>,val context: Context, val callback: (field: Field)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val field = items.get(position)
        field?.let {
            if (holder is FormAdapterHolder) {

                val inputlayout = holder.inputLayout
                val editText = holder.editText
                inputlayout.hint = field.hintText
                inputlayout.isEnabled = field.isEnabled
                // Disabled fields also get a custom lock end icon.
                if (!field.isEnabled) {
                    inputlayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
                    inputlayout.endIconDrawable =
                        inputlayout.context.getDrawable(R.drawable.ic_lock_black_24dp)
                }
                editText.inputType = field.type

                // Masking applies only when the type equals this constant exactly.
                if (field.type == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    editText.transformationMethod = PasswordTransformationMethod()
                }

                // Only the last row gets the Done action; with 3 items, that is position 2.
                if (position == items.size - 1) {
                    editText.imeOptions = EditorInfo.IME_ACTION_DONE
                }

                (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
                // The old watcher is detached first, so this setText cannot write the new value
                // into the Field previously bound to this view. The new watcher is attached after
                // setText, so the initial text does not trigger callback.
                field.value?.let {
                    editText.setText(it)
                }

                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // This runs on every change while the watcher is attached. It mutates the
                        // Field stored in items, so the list always holds the latest text.
                        field.value = s.toString()
                        callback(field)
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                }
                editText.addTextChangedListener(watcher)
                // Keeping the watcher in the tag lets the next bind of this recycled view find it
                // and remove it.
                editText.tag = watcher

            } else if (holder is FormAdapterTextAreaHolder) {

                val inputlayout = holder.inputLayout
                val editText = holder.editText
                inputlayout.hint = field.hintText
                if (position == items.size - 1) {
                    editText.imeOptions = EditorInfo.IME_ACTION_DONE
                }
                field.value?.let {
                    editText.setText(it)
                }
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        field.value = s.toString()
                        callback(field)
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                })
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // This value is the key that onCreateViewHolder matches against EnumTextField types.
        return items.get(position).typeTextField.type
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TEXTAREA inflates the single-line form_adapter layout.
        return when(viewType){
            EnumTextField.TEXTFIELD.type -> FormAdapterHolder(LayoutInflater.from(context).inflate(R.layout.form_adapter, parent,false))
            EnumTextField.TEXTAREA.type -> FormAdapterTextAreaHolder(LayoutInflater.from(context).inflate(R.layout.form_textarea_adapter, parent,false))
            else -> FormAdapterHolder(LayoutInflater.from(context).inflate(R.layout.form_adapter, parent,false))
        }
    }
}
