/*
 * Error callback for a failed sign-in. On the main thread it logs a LoginKO event, hides the
 * dialog's loader and shows a generic error toast.
 */
package com.solvevik.app.bottomSheet.login

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.apollographql.apollo.api.Error
import com.solvevik.app.R
import com.solvevik.app.utils.FirebaseProperties

internal class LoginSigninFailed(
        val context: Context,
        val login: Login
) : (List<Error>?) -> Unit {
    /**
     * The errors are never read, so every failure shows the same message.
     */
    override fun invoke(errors: List<Error>?) {
        // Posted to the main looper so that the view and toast work runs on the UI thread,
        // whatever thread invokes this.
        Handler(context.mainLooper)
                .post {

                    FirebaseProperties.logEvent(context, FirebaseProperties.Companion.CustomEvent.LoginKO)
                    login.dialog?.hideLoader()

                    Toast.makeText(context, context.getString(R.string.internal_error), Toast.LENGTH_LONG).show()
                }
    }
}
