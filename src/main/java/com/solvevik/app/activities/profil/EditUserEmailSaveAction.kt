/*
 * Saves a new email address from a FormCard through GraphQL.updateUserEmail, then reloads the
 * current user with loadWhoAmI on the UI thread.
 */
package com.solvevik.app.activities.profil

import com.solvevik.app.fragments.settings.FormCard
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.utils.FirebaseProperties

class EditUserEmailSaveAction constructor(var user : EditUser) : (FormCard) -> Unit {
    override fun invoke(result: FormCard) {
        result.showLoader()
        // A missing field or null value returns here, leaving the loader that was just shown still
        // visible.
        val email = result.getField("email")?.value ?: return
        val ql = GraphQL()

        // The first callback only reloads the user and hides the loader.
        ql.updateUserEmail(user, email, { _, _ ->
            user.runOnUiThread {
                user.loadWhoAmI {
                    result.hideLoader()
                }
            }
        }, {
            // The second callback stores the pending address and sets emailSended before reloading
            // through EditUserEmailChangeReloaded, which receives the form.
            user.runOnUiThread {
                user.newEmail = email
                user.emailSended = true
                FirebaseProperties.logPage(user, FirebaseProperties.Companion.ScreenView.Change_mail)
                user.loadWhoAmI(EditUserEmailChangeReloaded(user, result))
            }
        })
    }
}
