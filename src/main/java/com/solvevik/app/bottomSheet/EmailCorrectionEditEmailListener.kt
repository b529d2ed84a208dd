/*
 * Clicking makes the EmailCorrection email field editable again: it enables the field, disables
 * the button, switches the form to mode 0, and then raises the soft keyboard on that field.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputLayout

class EmailCorrectionEditEmailListener(
    private val layout: TextInputLayout,
    private val correction: EmailCorrection
) : View.OnClickListener {
    override fun onClick(v: View) {
        correction.email.isEnabled = true
        correction.button.isEnabled = false
        correction.showFormByMode(0)
        // Focus is set first so the keyboard requested below attaches to the email field.
        correction.email.requestFocus()
        val imm =
            layout.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(correction.email, InputMethodManager.SHOW_IMPLICIT)
    }
}
