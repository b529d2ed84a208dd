/*
 * Shows a password prompt inside a bottom sheet and signs the user in with the email already
 * stored in the "prefs" preferences, through a GraphQL sign-in mutation. Once the view exists,
 * onViewCreated binds the views and wires the button to login. On success, login saves the
 * connection flag, user id and token, installs a new Apollo client that sends that token on every
 * request, and reports "success". Otherwise it marks the password field with an error and reports
 * "failed".
 */
package com.solvevik.app.bottomSheet.parentalegate

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.edit
import androidx.fragment.app.Fragment

import com.apollographql.apollo.ApolloClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R
import com.solvevik.app.SigninMutation
import com.solvevik.app.SolveVik
import com.solvevik.app.bottomSheet.CustomBSFragment
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.FirebaseProperties

import java.util.Locale

import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * The callback receives only the strings "success" or "failed", and the dialog is used only to
 * show and hide its loader; either may be null.
 */
class PasswordParentaleGate(var callback: ((String) -> Unit)? = null, var dialog: CustomBSFragment? = null) :
    Fragment() {

    /**
     * Each view field is set in initViews, so reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: TextView
    lateinit var valid: MaterialButton
    lateinit var pwdTextInput: TextInputLayout
    lateinit var pwd: TextInputEditText

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }


    fun initViews(view: View) {
        title = view.findViewById(R.id.title)
        valid = view.findViewById(R.id.valid)
        pwdTextInput = view.findViewById(R.id.pwd_textinput)
        pwd = view.findViewById(R.id.pwd)

        // With no context, neither the page view is logged nor the button listener set, so the
        // button does nothing.
        context?.let {
            FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.PG_PW)
            valid.setOnClickListener {
                login()
            }
        }
    }

    fun login() {
        context?.let { context ->


            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
            val email = sharedPreferences.getString("userEmail", "")
            // The password is read from the field at click time, so each press sends the current
            // text.
            email?.let {
                // The loader is shown before the request and hidden at the start of its result
                // callback, whatever the outcome.
                dialog?.showLoader()
                ApolloHelper.callbackMutation(context,
                    SigninMutation(email,pwd.text.toString()),
                    {
                        // Each UI change below is posted through a Handler on the main looper
                        // rather than made directly in this callback.
                        data: SigninMutation.Data? ->
                        val signin = data?.signinUser()

                        dialog?.hideLoader()
                        // Three outcomes: no signinUser gives "failed"; a signinUser missing its
                        // user or token shows the error and gives "failed"; only both present lead
                        // to storing and "success".
                        if (data?.signinUser() != null) {
                            Handler(context.mainLooper).post {
                                if(signin?.user() == null || signin.authToken() == null){
                                    pwdTextInput.error = context.getString(R.string.error_pwd)
                                    callback?.invoke("failed")
                                }
                                else {
                                    // The edit block writes the flag, id and token before the new
                                    // client is built, so the stored token matches the one sent.
                                    sharedPreferences.edit {
                                        putBoolean("connect",true)
                                        putString("userId", signin.user()?.id())
                                        putString("token", signin.authToken())
                                    }
                                    // Client authenticated with the new token; a 401 triggers a logout broadcast
                                    val okHttpClient = OkHttpClient.Builder()
                                        .addInterceptor { chain ->

                                            val locale: Locale = Locale.getDefault()
                                            // Only a French default locale sends "fr"; any other
                                            // language, for example "de", sends "en".
                                            val localeString = if (locale.language == "fr") {
                                                "fr"
                                            } else {
                                                "en"
                                            }

                                            // The token is taken from this sign-in result and sent
                                            // twice, as a Bearer Authorization header and as the
                                            // authToken header.
                                            val request = chain.request().newBuilder()
                                                // adding header
                                                .addHeader(
                                                    "Authorization", "Bearer ${signin.authToken()}"
                                                )
                                                .addHeader("Locale", localeString)
                                                .addHeader("appClient", "phoenix_client")
                                                .addHeader("frontApp", "phoenixAndroid")
                                                .addHeader("authToken", signin.authToken())
                                                .build()
                                            val response: Response = chain.proceed(request)

                                            // A 401 broadcasts the "logout" action, and the
                                            // response is still returned to the caller unchanged.
                                            if (response.code() == 401) {
                                                val intent2 = Intent("logout")
                                                context.sendBroadcast(intent2)
                                            }
                                            response
                                        }.build()

                                    (context.applicationContext as? SolveVik)?.setAppolo(
                                        ApolloClient.builder()
                                            .serverUrl(
                                                "${(context.applicationContext as? SolveVik)?.baseUrl!!}/graphql"
                                            )
                                            .okHttpClient(okHttpClient)
                                            .build()
                                    )
                                    // "success" is reported only after the new client has been
                                    // handed to the application, if that application is a
                                    // SolveVik.
                                    callback?.invoke("success")
                                }
                            }
                        } else {
                            // Reached when data or its signinUser is null; the field shows the
                            // same error as a missing user or token.
                            Handler(context.mainLooper).post {
                                pwdTextInput.error = context.getString(R.string.error_pwd)
                                callback?.invoke("failed")
                            }
                        }
                    }
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.bottom_sheet_password, container, false)
    }
}
