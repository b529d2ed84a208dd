/*
 * Runs the sign-up step of a login bottom sheet: it shows a fixed email, collects first name, last
 * name, a password and its confirmation, and sends a signup mutation through ApolloHelper.
 * onCreate reads the email, dialog and listener that newInstance stored in the arguments, and
 * onViewCreated binds the views through initViews. Text watchers on the four editable fields share
 * one check lambda that turns the submit button on or off. calculateStrength colours the progress
 * bar, and login sends a sign-in mutation with the same credentials; both mutation paths pass this
 * fragment to their result and failure handlers.
 */
package com.solvevik.app.bottomSheet.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R
import com.solvevik.app.SigninMutation
import com.solvevik.app.SignupMutation
import com.solvevik.app.bottomSheet.LoginListener
import com.solvevik.app.bottomSheet.NewLoginBS
import com.solvevik.app.component.SegmentedProgressBar
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.FirebaseProperties.Companion.CustomEvent

class Signup : Fragment() {
    var email: String? = null
    var dialog: NewLoginBS? = null
    lateinit var emailInput: TextInputEditText
    lateinit var emailLayout: TextInputLayout
    lateinit var pwdLayout: TextInputLayout
    lateinit var pwdInput: TextInputEditText
    lateinit var pwdConfirmLayout: TextInputLayout
    lateinit var pwdConfirmInput: TextInputEditText
    lateinit var lastNameLayout: TextInputLayout
    lateinit var lastNameInput: TextInputEditText
    lateinit var firstNameLayout: TextInputLayout
    lateinit var firstNameInput: TextInputEditText
    lateinit var segmentedprogressbar: SegmentedProgressBar
    lateinit var activateFingerprint: SwitchCompat
    lateinit var valid: MaterialButton
    /**
     * Minimum password length, shared by the button check and calculateStrength, so changing it
     * moves both thresholds together.
     */
    var passwordMini : Int = 8

    var callback: LoginListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys must match the ones written in newInstance; a missing key leaves the field
        // null, and the nullable casts allow that.
        this.email = arguments?.getString("email")
        this.dialog = arguments?.getSerializable("dialog") as NewLoginBS?
        this.callback = arguments?.getSerializable("listener") as LoginListener?
    }

    companion object {
        /**
         * Stores dialog and listener with putSerializable, so they travel inside the fragment's
         * arguments Bundle and onCreate reads them back under the same keys.
         */
        fun newInstance(email: String, dialog: NewLoginBS, listener: LoginListener?) =
                Signup().apply {
                    arguments = Bundle().apply {
                        putString("email", email)
                        putSerializable("dialog", dialog)
                        putSerializable("listener", listener)
                    }
                }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.signup_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
    }

    fun initViews(view: View) {

        emailLayout = view.findViewById(R.id.email_textinput)
        emailInput = view.findViewById(R.id.email)

        pwdLayout = view.findViewById(R.id.pwd_signup_layout)
        pwdInput = view.findViewById(R.id.pwd_signup)

        pwdConfirmLayout = view.findViewById(R.id.pwd_confirm_signup_layout)
        pwdConfirmInput = view.findViewById(R.id.pwd_confirm_signup)

        firstNameLayout = view.findViewById(R.id.firstnameLayout)
        firstNameInput = view.findViewById(R.id.firstname)

        lastNameLayout = view.findViewById(R.id.lastnameLayout)
        lastNameInput = view.findViewById(R.id.lastname)

        segmentedprogressbar = view.findViewById(R.id.segmentedprogressbar)
        activateFingerprint = view.findViewById(R.id.activate_fingerprint)

        valid = view.findViewById(R.id.valid)

        // All text setup and every listener is wired only while a context is attached; without one
        // the fields stay bound but nothing reacts to input.
        context?.let {
            activateFingerprint.text = activateFingerprint.context.getString(
                    R.string.login_use_fingerprint,
                    activateFingerprint.context.getString(R.string.i18n_FOPESSEV)
            )

            // The email comes only from the arguments and cannot be edited here; a text change or
            // a click on the end icon passes the current email to dialog.changeContent with 1.
            emailInput.setText(email)
            emailInput.isEnabled = false
            Core.onChangeText(emailInput) {
                dialog?.changeContent(1, emailInput.text.toString())
            }

            emailLayout.setEndIconOnClickListener { dialog?.changeContent(1, emailInput.text.toString()) }

            // Enables the button once both names are filled and both passwords are long enough
            val check = {
                valid.isEnabled = lastNameInput.text.toString().isNotEmpty() &&
                        firstNameInput.text.toString().isNotEmpty() &&
                        pwdConfirmInput.text.toString().length >= passwordMini &&
                        pwdInput.text.toString().length >= passwordMini
            }

            // Runs once before any watcher exists, so the button starts disabled while the name
            // fields are empty.
            check()
            Core.onChangeText(firstNameInput, SignupFirstNameWatcher(check))
            Core.onChangeText(lastNameInput, SignupLastNameWatcher(check))
            Core.onChangeText(pwdConfirmInput, SignupPasswordConfirmWatcher(check))
            valid.setOnClickListener { signup() }
            // Unlike the other three watchers, the password watcher also receives this fragment.
            Core.onChangeText(pwdInput, SignupPasswordWatcher(check, this@Signup))
        }
    }

    // Rates the password from 1 to 5 and colours the progress bar accordingly
    fun calculateStrength(str: String): Int {
        // Stays 0 if no context is attached, because all scoring happens inside the context block.
        var score = 0

        var upper = false
        var lower = false
        var digit = false
        var specialChar = false
        var alpha = false

        // Sorts each character: anything not a letter or digit marks specialChar, and digits mark
        // digit. Every other letter marks alpha and then upper or lower, so a letter with no case
        // counts as lower. Case checks stop once both upper and lower are set.
        for (element in str) {
            val c = element

            if (!Character.isLetterOrDigit(c))
                specialChar = true
            else {
                if (Character.isDigit(c))
                    digit = true
                else {
                    alpha = true
                    if (!upper || !lower) {
                        if (Character.isUpperCase(c))
                            upper = true
                        else
                            lower = true
                    }
                }
            }
        }

        context?.let { ctx ->
            if (str.length >= passwordMini) {
                segmentedprogressbar.setActiveColor(ctx.getColor(R.color.yellow))
                score = 2
                if (specialChar || (upper && lower) || (digit && alpha)) {
                    score = 3
                    if (specialChar && upper && lower)
                        score = 4
                    if (specialChar && upper && lower && str.length >= 12) {
                        score = 5
                        segmentedprogressbar.setActiveColor(ctx.getColor(R.color.green))
                    }
                }
            } else {
                segmentedprogressbar.setActiveColor(ctx.getColor(R.color.recording))
                score = 1
            }
        }

        return score
    }

    /**
     * Returns false at the first rule that fails: email format, empty first or last name, empty
     * password, or a confirmation that differs. Minimum length is not checked here; the button's
     * enabled state covers it.
     */
    fun verification(): Boolean {
        return when {
            !Core.checkEMailFormat(emailInput.text.toString()) -> false
            firstNameInput.text.toString().isEmpty() -> false
            lastNameInput.text.toString().isEmpty() -> false
            pwdInput.text.toString().isEmpty() -> false
            pwdInput.text.toString() != pwdConfirmInput.text.toString() -> false
            else -> true
        }
    }

    /**
     * Runs the same verification, shows the dialog's loader, then sends SigninMutation through the
     * error-code variant of the Apollo helper.
     */
    internal fun login() {
        if (verification()) {
            dialog?.showLoader()
            context?.let {
                ApolloHelper.callbackMutationAndErrorCode(
                        it,
                        SigninMutation(emailInput.text.toString(), pwdInput.text.toString()),
                        SignupSigninResultHandler(it, this),
                        SignupSigninFailed(it, this)
                )
            }
        }
    }

    /**
     * Logs the Create_Account analytics event before the signup mutation is sent.
     */
    private fun signup() {
        if (verification()) {
            dialog?.showLoader()
            context?.also {
                FirebaseProperties.logEvent(it, CustomEvent.Create_Account)
                ApolloHelper.callbackMutation(
                    it,
                    SignupMutation(
                        firstNameInput.text.toString(),
                        lastNameInput.text.toString(),
                        emailInput.text.toString(),
                        pwdInput.text.toString()
                    ),
                    SignupAccountCreationResultHandler(it, this),
                    SignupAccountCreationFailed(it, this)
                )
            }
        } else if (pwdInput.text.toString() != pwdConfirmInput.text.toString()) {
            pwdConfirmLayout.error = context?.getString(R.string.password_different)
            pwdLayout.error = context?.getString(R.string.password_different)
        }
    }
}
