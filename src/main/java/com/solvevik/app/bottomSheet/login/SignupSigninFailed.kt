/*
 * Error callback of the sign-in that follows sign-up. On the main thread it hides the loader and
 * shows either an explanatory dialog or a generic toast.
 */
package com.solvevik.app.bottomSheet.login

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.solvevik.app.R
import com.solvevik.app.utils.Core

internal class SignupSigninFailed(private val thisApply: Context, private val signup: Signup) : (List<String>?) -> Unit {
    override fun invoke(errors: List<String>?) {
        Handler(thisApply.mainLooper).post {
            signup.dialog?.hideLoader()
            // Only this error code opens the dialog. Null or any other errors fall back to the
            // generic toast.
            if(errors?.contains("mc_0001_forbidden_password") == true){
                Core.simpleDialog(signup.requireContext(), null, signup.requireContext().getString(R.string.i18n_ZONEXISS), signup.requireContext().getString(R.string.i18n_KISSADAK)) { }
            }else{
                Toast.makeText(thisApply, thisApply.getString(R.string.internal_error), Toast.LENGTH_LONG)
                    .show()

            }
        }

    }
}
