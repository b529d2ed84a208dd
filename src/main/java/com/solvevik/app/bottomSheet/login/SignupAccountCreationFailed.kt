/*
 * Error callback of account creation that only hides the sign-up dialog's loader on the main
 * thread. The errors are not shown.
 */
package com.solvevik.app.bottomSheet.login

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.api.Error

internal class SignupAccountCreationFailed(private val context: Context, private val signup: Signup) : (List<Error>?) -> Unit {

    override fun invoke(errors: List<Error>?) {
        Handler(context.mainLooper).post {
            signup.dialog?.hideLoader()
        }
    }
}
