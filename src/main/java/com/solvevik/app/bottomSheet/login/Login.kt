/*
 * Collects the password for a preset email inside a NewLoginBS sheet and submits both as a
 * SigninMutation through ApolloHelper. newInstance writes the "email", "dialog" and "listener"
 * arguments that onCreate reads back. The views are bound in initViews once the layout exists.
 * Around each request the sheet is driven with showLoader and hideLoader, and changeContent
 * switches it to another page, passing along the email text. Sign-in results go to
 * LoginSigninResultHandler and LoginSigninFailed, which both receive this fragment.
 */
package com.solvevik.app.bottomSheet.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.LostPasswordMutation
import com.solvevik.app.R
import com.solvevik.app.SigninMutation
import com.solvevik.app.bottomSheet.LoginListener
import com.solvevik.app.bottomSheet.NewLoginBS
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core

class Login : Fragment() {
    /**
     * Set from the "email" argument in onCreate and copied into emailInput by initViews.
     */
    var email: String? = null
    var dialog: NewLoginBS? = null
    var callback: LoginListener? = null
    /**
     * The lateinit views are assigned in initViews, which onViewCreated calls, so reading them
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var lostPassword: MaterialButton
    lateinit var emailLayout: TextInputLayout
    lateinit var pwdLayout: TextInputLayout
    lateinit var pwdInput: TextInputEditText
    lateinit var valid: MaterialButton
    lateinit var emailInput: TextInputEditText
    lateinit var activateFingerprint: SwitchCompat

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.email = arguments?.getString("email")
        this.dialog = arguments?.getSerializable("dialog") as NewLoginBS
        // A missing "listener" argument leaves callback null, because the ?. before let skips the
        // cast when the key is absent.
        this.callback = arguments?.getSerializable("listener")?.let { it as LoginListener }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(view: View) {
        this.lostPassword = view.findViewById(R.id.lost_password)
        this.emailLayout = view.findViewById(R.id.email_textinput)
        this.emailInput = view.findViewById(R.id.email)
        this.pwdLayout = view.findViewById(R.id.pwd_textinput)
        this.pwdInput = view.findViewById(R.id.pwd)
        this.valid = view.findViewById(R.id.valid)
        this.activateFingerprint = view.findViewById(R.id.activate_fingerprint)
        // The switch label is a formatted string whose argument is itself another string resource.
        this.activateFingerprint.text = activateFingerprint.context.getString(
            R.string.login_use_fingerprint,
            activateFingerprint.context.getString(R.string.i18n_FOPESSEV)
        )
        this.emailInput.setText(this.email)
        this.emailInput.isEnabled = false

        // The text-change hook and the end icon both send the sheet to content 1 with the email as
        // it currently reads.
        Core.onChangeText(this.emailInput) {
            dialog?.changeContent(1, this.emailInput.text.toString())
        }

        this.emailLayout.setEndIconOnClickListener {
            dialog?.changeContent(1, this.emailInput.text.toString())
        }

        // The sheet moves to content 4 only when forgotPassword gets a status 200 answer from the
        // server.
        this.lostPassword.setOnClickListener {
            forgotPassword {
                dialog?.changeContent(4, this.emailInput.text.toString())
            }
        }
        this.valid.setOnClickListener { login() }
    }

    /**
     * True only when the email passes Core.checkEMailFormat and the password is not empty.
     * Otherwise login does nothing and shows no message.
     */
    fun verification(): Boolean {
        return Core.checkEMailFormat(emailInput.text.toString()) && pwdInput.text.toString().isNotEmpty()
    }

    internal fun forgotPassword(callback: () -> Unit) {
        dialog?.showLoader()
        val context = context
        // When the fragment has no context, no request is sent.
        context?.let {
            ApolloHelper.callbackMutation(
                it,
                LostPasswordMutation(emailInput.text.toString()),
                { data ->
                    val res = data.forgottenPassword()
                    dialog?.hideLoader()
                    if (res != null && res.statusCode() == 200) callback()
                    else Toast.makeText(
                        it,
                        it.getString(R.string.unknown_error),
                        Toast.LENGTH_LONG
                    ).show()
                },
                { dialog?.hideLoader() }
            )
        }
    }

    private fun login() {

        if (verification()) {
            dialog?.showLoader()
            val context = context
            context?.let {
                ApolloHelper.callbackMutation(
                    it,
                    SigninMutation(
                        emailInput.text.toString(),
                        pwdInput.text.toString()
                    ),
                    LoginSigninResultHandler(it, this),
                    LoginSigninFailed(it, this)
                )
            }
        }
    }

    companion object {

        /**
         * The sheet and listener are stored with putSerializable, so both types must be
         * Serializable. The listener may be null.
         */
        fun newInstance(email: String, dialog: NewLoginBS, listener: LoginListener?): Login {

            val myFragment = Login()

            val args = Bundle()
            args.putString("email", email)
            args.putSerializable("dialog", dialog)
            args.putSerializable("listener", listener)
            myFragment.arguments = args

            return myFragment
        }
    }
}
