/*
 * Handles the account-creation reply. If there are errors, it hides the loader. Otherwise it logs
 * a "sign_up" analytics event and runs Signup.login on the main thread.
 */
package com.solvevik.app.bottomSheet.login

import android.content.Context
import android.os.Handler
import android.util.Log
import com.google.firebase.analytics.ktx.logEvent
import com.solvevik.app.SignupMutation
import com.solvevik.app.utils.Core

internal class SignupAccountCreationResultHandler(private val thisApply: Context, private val signup: Signup) : (SignupMutation.Data) -> Unit {
    override fun invoke(result: SignupMutation.Data) {
        val signupUser = result.signupUser()
        // True when the user is null, its errors are null, or the errors are not empty. Only an
        // empty error list counts as success.
        if((signupUser?.errors()?.isEmpty() != true)) {
            Handler(thisApply.mainLooper).post{
                signup.dialog?.hideLoader()
                Log.d("errorlogin", (signupUser?.errors()).toString())
            }
        }else{
            Core.getFirebaseAnalytics(thisApply).logEvent("sign_up") {
                param("method", "sign_up")
            }
            Handler(thisApply.mainLooper).post{
                signup.login()
            }
        }
    }
}
