/*
 * Apollo callback that moves every result to the main thread and routes it: data goes to callback,
 * and errors go to toasts and callbackError. A session error code logs the user out by opening
 * HomeActivity, clearing Realm data and resetting the session flags and preferences.
 */
package com.solvevik.app.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.widget.Toast
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.HomeActivity
import com.solvevik.app.R
import com.solvevik.app.SolveVik

class ApolloHelperQueryCallback<T>(
        private val context: Context,
        private val callbackError: (() -> Unit)?,
        private val callback: (T) -> Unit
) : ApolloCall.Callback<T>() {

    override fun onResponse(response: Response<T>) {
        Handler(context.mainLooper).post {
            // A response with errors never reaches callback, even if it also carries data.
            if (response.hasErrors()) {
                val errors = response.errors()
                val errorMessages = errors.joinToString(separator = "\n", transform = ApolloHelperErrorMessageExtractor)

                for (error in errors) {
                    val customAttributes = error.customAttributes()

                    val extensions = customAttributes["extensions"]

                    if (extensions is LinkedHashMap<*, *>) {

                        // Retrieve the error code within customAttributes[extensions]
                        val code = extensions["code"]
                        // Only these two codes count as a lost session; any other error gets the
                        // generic message toast.
                        if (code != null && (code == "SESSION_EXPIRED" || code == "NOT_AUTHENTICATED")) {

                            Toast.makeText(context, "Session expiré, Veuillez vous connecter", Toast.LENGTH_LONG).show()

                            val loginIntent = Intent(context, HomeActivity::class.java)
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            context.startActivity(loginIntent)
                            // Posted, so the Realm clearing runs after this block has finished.
                            Handler(context.mainLooper).post(ClearRealmDataRunnable)

                            (context.applicationContext as SolveVik).logout()

                            val sharedPreferences1 = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

                            val editor = sharedPreferences1.edit()
                            editor.putBoolean("connect", false)
                            editor.putString("token", "")
                            editor.apply()

                            (context.applicationContext as SolveVik).isConnected = false

                            // Skips the message toast for this error only; the remaining errors in
                            // the list are still handled.
                            continue
                        }
                    }
                    // Shows one toast for each non-session error, and each toast holds every
                    // message joined by newlines.
                    Toast.makeText(context, errorMessages, Toast.LENGTH_LONG).show()
                }

                if (callbackError != null)
                    callbackError?.invoke()
            } else {
                val data = response.data()

                // A successful response with null data calls nothing.
                if (data != null) {
                    callback(data)
                }
            }
        }
    }

    /**
     * Network or parse failure: callbackError runs first, then a generic error toast is shown.
     */
    override fun onFailure(e: ApolloException) {
        Handler(context.mainLooper).post {
            if (callbackError != null)
                callbackError?.invoke()
            Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
        }
    }

}
