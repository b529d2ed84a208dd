/*
 * Contact action for the activation sheet. It logs the contact screen view, then shows a simple
 * dialog built from four string resources. The dialog's callback opens the FAQ activity and then
 * dismisses the fragment's dialog.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.content.Intent
import com.solvevik.app.R
import com.solvevik.app.activities.profil.FAQ
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

internal class ActivateKidFragmentContactAction(private val fragment: ActivateKidFragment, private val context: Context): () -> Unit {
    override fun invoke() {
        FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Activate_Kid_Contact)
        Core.simpleDialog(context, fragment.getString(R.string.i18n_MAMICHUF), fragment.getString(R.string.i18n_BAFADEZ), fragment.getString(R.string.i18n_VOTIBECH), fragment.getString(R.string.i18n_BEVOPOJ)) {
            context.startActivity(Intent(context, FAQ::class.java))
            fragment.dialog?.dismiss()
        }
    }
}
