/*
 * Click handler that reopens the supervisor email for editing: it enables the email field,
 * disables the supervisor's button, switches the form to mode 0, then focuses the field and asks
 * for the soft keyboard.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.google.android.material.textfield.TextInputLayout

class EmailSupervisorEditEmailListener(private val layout: TextInputLayout, private val supervisor: EmailSupervisor) : View.OnClickListener {
    
    override fun onClick(view: View?) {
        supervisor.email.isEnabled = true;
        supervisor.button.isEnabled = false;
        supervisor.showFormByMode(0)
        supervisor.email.requestFocus();
        // Focus is requested first because the input method only shows the keyboard for the
        // focused view.
        val imm: InputMethodManager = layout.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        imm.showSoftInput(supervisor.email, InputMethodManager.SHOW_IMPLICIT);
    }
}
