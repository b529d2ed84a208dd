/*
 * Changes the user's password from three FormCard fields through UpdateUserPasswordMutation via
 * ApolloHelper. A progress dialog is shown before the call. The first callback handles the
 * mutation result by status code. The second callback handles an error string. Both hide the
 * progress dialog on the UI thread.
 */
package com.solvevik.app.activities.profil

import android.widget.Toast
import com.solvevik.app.R
import com.solvevik.app.UpdateUserPasswordMutation
import com.solvevik.app.fragments.settings.FormCard
import com.solvevik.app.models.User
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core

class EditUserPasswordSaveAction constructor(var user : EditUser) : (FormCard) -> Unit {
    override fun invoke(result: FormCard) {
        user.progress.setTitle(user.getString(R.string.loading))
        user.progress.show()
        // The !! operator throws if any of the three fields, or its value, is null, and the
        // progress dialog has already been shown at that point.
        val password = result.getField("current_password")?.value!!
        val newPassword = result.getField("new_password")?.value!!
        val confirmPassword = result.getField("confirm_password")?.value!!

        ApolloHelper.callbackMutationAndErrorCode(user, UpdateUserPasswordMutation(password, newPassword, confirmPassword), {
            user.runOnUiThread {
                user.progress.hide()
                // Only status 200 is handled: it reloads the edit sections for the current user
                // and shows a success dialog. Any other or null status just hides the progress
                // dialog with no message.
                when (it.updateUserPassword()?.statusCode()) {
                    200 -> {
                        user.loadAllEditUserSection(User.getCurrentUser(user))
                        Core.simpleDialog(user, user.getString(R.string.update_password_success_title), user.getString(R.string.update_password_success_desc), user.getString(R.string.i18n_XUBONUR), {})
                    }
                }
            }
        }, {
            user.runOnUiThread {
                // An error string containing mc_0001_forbidden_password gets its own dialog. A
                // null or any other error falls back to a generic internal-error toast.
                if (it != null && "mc_0001_forbidden_password" in it) {
                    Core.simpleDialog(user, null, user.getString(R.string.i18n_VOBESSUB), user.getString(R.string.i18n_LUKOPUR), {})
                } else {
                    Toast.makeText(user, user.getString(R.string.internal_error), Toast.LENGTH_LONG).show()
                }
                user.progress.hide()
            }
        })
    }
}
