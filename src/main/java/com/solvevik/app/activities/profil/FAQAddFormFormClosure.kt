/*
 * Handles a contact form sent from the FAQ screen. It checks the email, collects device details
 * and sends them with the fields in a ContactSavMutation. The loader is shown before the call and
 * hidden in both the success and the failure callback. On success it logs an event, shows a
 * confirmation dialog and rebuilds the form.
 */
package com.solvevik.app.activities.profil

import android.os.Build
import com.solvevik.app.ContactSavMutation
import com.solvevik.app.R
import com.solvevik.app.fragments.settings.FormCard
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import java.util.Locale

internal class FAQAddFormFormClosure(
private val faq: FAQ
) : (FormCard) -> Unit {
    override fun invoke(result: FormCard) {
        // Check email format
        if (!Core.checkEMailFormat(result.getField("email")?.value!!)) return
        result.showLoader()
        val sdk = Build.VERSION.SDK_INT
        val deviceName = Build.MANUFACTURER + " " + Build.MODEL
        // Any locale other than French is reported as "en", for example German gives "en".
        val lang = if (Locale.getDefault().language == "fr") "fr" else "en"
        val technicalInfos = FAQ.TechnicalInfos(sdk, deviceName, "Android", lang)
        val name = result.getField("name")?.value!!
        val email = result.getField("email")?.value!!
        // Phone is the only optional field and becomes an empty string; the other fields use !!
        // and must exist.
        val phone = result.getField("phone")?.value ?: ""
        val comment = result.getField("comment")?.value!!
        ApolloHelper.callbackMutation(
            faq,
            ContactSavMutation(name, email, phone, comment, technicalInfos.toJSON()),
            {
                FirebaseProperties.logEvent(faq, FirebaseProperties.Companion.CustomEvent.Client_contact)
                val title = faq.getString(R.string.i18n_VALESSAL)
                val message = faq.getString(R.string.i18n_KEFEFIK)
                Core.simpleDialog(faq, null, title, message){}
                result.hideLoader()
                // When connected, the form is rebuilt with the loaded who-am-i result; otherwise
                // it is rebuilt with null.
                if (Core.isConnected(faq)) faq.loadWhoAmI {
                    faq.addForm(it)
                } else {
                    faq.addForm(null)
                }
            }, {
                result.hideLoader()
            })
    }

}
