/*
 * Success callback of the sign-in mutation. A reply without a user or token counts as bad
 * credentials and is shown under the password field; otherwise LoginSuccessTask takes over with
 * the user on the main thread.
 */
package com.solvevik.app.bottomSheet.login

import android.content.Context
import android.os.Handler
import com.solvevik.app.R
import com.solvevik.app.SigninMutation
import com.solvevik.app.utils.FirebaseProperties

internal class LoginSigninResultHandler(
        val context: Context,
        val login: Login
) : (SigninMutation.Data) -> Unit {
    override fun invoke(result: SigninMutation.Data) {
        val signinUser = result.signinUser()
        // Both must be present, so a user that comes back with a null token still counts as a
        // failed login.
        if (signinUser == null || signinUser.authToken() == null) {
            Handler(context.mainLooper)
                    .post {

                        login.dialog?.hideLoader()
                        FirebaseProperties.logEvent(context, FirebaseProperties.Companion.CustomEvent.LoginKO)

                        login.pwdLayout.error = context.getString(R.string.i18n_PEFIFIJ)
                    }
        } else {
            Handler(context.mainLooper)
                    .post(LoginSuccessTask(this, signinUser))
        }
    }
}
