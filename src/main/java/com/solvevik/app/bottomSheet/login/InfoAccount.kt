/*
 * Shows an email, a description and a button label, all passed as arguments, inside a step of a
 * NewLoginBS dialog. onCreate reads the arguments, and initViews, called from onViewCreated, fills
 * the views. The email field is prefilled and disabled. Both the end icon and any text change ask
 * the dialog to change its content to 1 with the current email, and the button dismisses the
 * dialog.
 */
package com.solvevik.app.bottomSheet.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R
import com.solvevik.app.bottomSheet.LoginListener
import com.solvevik.app.bottomSheet.NewLoginBS
import com.solvevik.app.utils.Core

class InfoAccount : Fragment() {
    var email: String? = null
    var description: String? = null
    var titleButton: String? = null
    /**
     * Both are cast back from the bundle's serializable entries; a missing key leaves either one
     * null, and every use goes through ?.
     */
    var dialog: NewLoginBS? = null
    var callback: LoginListener? = null

    lateinit var emailInput: TextInputEditText
    lateinit var emailLayout: TextInputLayout
    lateinit var desc: TextView
    lateinit var valid: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        email = arguments?.getString("email")
        description = arguments?.getString("description")
        titleButton = arguments?.getString("titleButton")
        dialog = arguments?.getSerializable("dialog") as NewLoginBS?
        callback = arguments?.getSerializable("listener") as LoginListener?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(view: View) {
        emailLayout = view.findViewById(R.id.email_textinput)
        emailInput = view.findViewById(R.id.email)
        desc = view.findViewById(R.id.desc)
        valid = view.findViewById(R.id.valid)

        emailInput.setText(email)
        // Disabled so that the field cannot be typed into. The text-change block below is attached
        // only after setText, so the prefill itself does not call changeContent.
        emailInput.isEnabled = false
        Core.onChangeText(emailInput) {
            dialog?.changeContent(1, emailInput.text.toString())
        }

        desc.text = description

        // Makes the same changeContent(1, ...) call as the text-change block, passing the email
        // that is shown.
        emailLayout.setEndIconOnClickListener {
            dialog?.changeContent(1, emailInput.text.toString())
        }

        valid.text = titleButton

        // The button only closes the dialog and reports nothing through callback.
        valid.setOnClickListener {
            dialog?.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates the lost_password layout, which must contain the email_textinput, email, desc
        // and valid ids that initViews looks up.
        return inflater.inflate(R.layout.lost_password, container, false)
    }

    companion object {
        /**
         * Unlike FirstStep.newInstance, listener here may be null; a null is stored in the bundle,
         * and onCreate then leaves callback null.
         */
        fun newInstance(
            email: String,
            description: String,
            titleButton: String,
            dialog: NewLoginBS,
            listener: LoginListener?
        ): InfoAccount {
            return InfoAccount().apply {
                arguments = Bundle().apply {
                    putString("email", email)
                    putString("description", description)
                    putString("titleButton", titleButton)
                    putSerializable("dialog", dialog)
                    putSerializable("listener", listener)
                }
            }
        }
    }
}
