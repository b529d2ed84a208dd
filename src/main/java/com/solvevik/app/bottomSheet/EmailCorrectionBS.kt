/*
 * Bottom sheet that sets its title to the email-correction string, then places an EmailCorrection
 * page, built from the optional kid and this sheet, into its content.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.view.View
import com.solvevik.app.R
import com.solvevik.app.content.Kid

class EmailCorrectionBS(
    var kid: Kid? = null
) : CustomBSFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleBS.apply {
            text = context.getString(R.string.email_correction_title)
        }
        addFragmentToContent(EmailCorrection(kid, this))
    }
}
