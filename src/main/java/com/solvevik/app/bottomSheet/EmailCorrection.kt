/*
 * Collects a corrected supervisor email for a kid inside a bottom sheet, plus the supervisor's
 * first and last name when needed, and sends them in an update mutation. The fragment starts in
 * mode 0, where only the email field is shown. Pressing the button looks up a user by that email
 * with a query handled by EmailCorrectionUserCheckCallback, which is given a callback taking a
 * String? result. A null result switches to mode 1, which locks the email and reveals the name
 * fields. A non-null result submits the update at once. The host sheet in dialog provides the
 * loader and is dismissed after a successful update.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.GetFirstnameLastnameUserQuery
import com.solvevik.app.R
import com.solvevik.app.UpdateSupervisorInfosMutation
import com.solvevik.app.UserPublicInfosQuery
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

class EmailCorrection(var kid: Kid? = null, var dialog: CustomBSFragment? = null) : Fragment() {

    /**
     * Starts at -1 so that the first showFormByMode(0) call differs from it and runs the setup,
     * because showFormByMode ignores a request for the mode already shown.
     */
    var currentMode = -1

    lateinit var emailLayout: TextInputLayout
    lateinit var email: TextInputEditText
    lateinit var firstnameLayout: TextInputLayout
    lateinit var firstname: TextInputEditText
    lateinit var lastnameLayout: TextInputLayout
    lateinit var lastname: TextInputEditText
    lateinit var button: MaterialButton
    lateinit var description: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.supervisor_email, container, false)
    }

    fun checkIfValid(): Boolean {
        // Only the two name fields are checked here. The result is also copied into the button
        // state, so each text change re-enables or disables it.
        return (firstname.text.toString().isNotEmpty() && lastname.text.toString().isNotEmpty()).also {
            button.isEnabled = it
        }
    }

    fun initViews(view: View) {
        emailLayout = view.findViewById(R.id.emailLayout)
        email = view.findViewById(R.id.email)
        firstnameLayout = view.findViewById(R.id.firstnameLayout)
        firstname = view.findViewById(R.id.firstname)
        lastnameLayout = view.findViewById(R.id.lastnameLayout)
        lastname = view.findViewById(R.id.lastname)
        button = view.findViewById(R.id.next)
        description = view.findViewById(R.id.desc)

        emailLayout.hint = getString(R.string.i18n_DUCHABAL, kid?.firstname)
        firstnameLayout.hint = getString(R.string.i18n_FOBEMAR)
        lastnameLayout.hint = getString(R.string.i18n_TUPIJOT)
        description.text = getString(R.string.email_correction_desc, kid?.firstname)

        // The button stays disabled until a text-change listener attached by showFormByMode
        // approves the input.
        button.isEnabled = false
        button.setOnClickListener {
            valid()
        }
        showFormByMode(0)
    }

    // Mode 0 asks for the supervisor email only, mode 1 also asks for the supervisor name
    fun showFormByMode(mode: Int) {
        // Repeated calls for the same mode do nothing, so text listeners and analytics page logs
        // are not added twice.
        if (mode != currentMode) {
            currentMode = mode
            when (mode) {
                0 -> {
                    context?.let {
                        FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Update_Supervisor_Email)
                    }
                    firstnameLayout.visibility = View.GONE
                    lastnameLayout.visibility = View.GONE
                    // In mode 0 the button is enabled only for a non-empty email that passes
                    // Core.checkEMailFormat, and this is rechecked on every edit.
                    Core.onChangeText(email) {
                        val emailValue = email.text.toString()
                        button.isEnabled = emailValue.isNotEmpty() && Core.checkEMailFormat(emailValue)
                    }
                }
                1 -> {
                    context?.let {
                        FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Update_Supervisor_Name)
                    }
                    button.isEnabled = false
                    // Locking the email keeps the address that was just checked while the names
                    // are entered.
                    email.isEnabled = false
                    firstnameLayout.visibility = View.VISIBLE
                    lastnameLayout.visibility = View.VISIBLE
                    Core.onChangeText(firstname) {
                        checkIfValid()
                    }
                    Core.onChangeText(lastname) {
                        checkIfValid()
                    }
                }
            }
            // Runs after either branch. A disabled email gets the ic_create_24dp end icon, whose
            // listener receives this fragment and the layout; an enabled email gets no end icon.
            if (!email.isEnabled) {
                emailLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
                emailLayout.endIconDrawable = emailLayout.context.getDrawable(R.drawable.ic_create_24dp)
                emailLayout.setEndIconOnClickListener(EmailCorrectionEditEmailListener(emailLayout, this))
            } else {
                emailLayout.endIconMode = TextInputLayout.END_ICON_NONE
            }
        }
    }

    fun valid() {
        val ctx = context ?: return
        when (currentMode) {
            0 -> {
                checkUserExist(ctx) {
                    when (it) {
                        null -> showFormByMode(1)
                        else -> {
                            // Setting currentMode directly bypasses showFormByMode, so the name
                            // fields stay hidden and the recursive valid() call goes straight to
                            // the mutation branch.
                            currentMode = 1
                            valid()
                        }
                    }
                }
            }
            1 -> {
                dialog?.showLoader()
                // Requires kid and its id to be non-null, because !! throws otherwise. On success,
                // the "reloadKid" broadcast lets other receivers refresh. On error, only the
                // loader is hidden, so the form stays open for another try.
                ApolloHelper.callbackMutation(ctx, UpdateSupervisorInfosMutation(kid?.id!!, email.text.toString(), firstname.text.toString(), lastname.text.toString()), callback = {
                    dialog?.dismiss()
                    context?.sendBroadcast(Intent("reloadKid"))
                }, callbackError = {
                    dialog?.hideLoader()
                })
            }
        }
    }

    /**
     * Fills the name fields from the user query. The loader is hidden and callback runs on both
     * success and error.
     */
    fun getFirstnameLastname(id: String, callback: (() -> Unit)) {
        val ctx = context ?: return
        ApolloHelper.callbackQuery(ctx, GetFirstnameLastnameUserQuery(id), callback = {
            firstname.setText(it.user().firstname())
            lastname.setText(it.user().lastname())
            dialog?.hideLoader()
            callback()
        }, callbackError = {
            dialog?.hideLoader()
            callback()
        })
    }

    /**
     * The loader is shown before the query. Result handling is delegated to
     * EmailCorrectionUserCheckCallback, which receives this fragment, the context and the
     * callback.
     */
    fun checkUserExist(context: Context, callback: (String?) -> Unit) {
        dialog?.showLoader()
        val apollo = Core.getApollo(context)
        if (apollo != null) {
            val call = apollo.query(UserPublicInfosQuery(email.text.toString()))
            call?.enqueue(EmailCorrectionUserCheckCallback(this, context, callback))
        }
    }
}
