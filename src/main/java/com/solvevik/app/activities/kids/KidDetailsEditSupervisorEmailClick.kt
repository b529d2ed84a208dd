/*
 * On click, opens EmailCorrectionBS for the details activity's kid, in that activity's fragment
 * manager, tagged with the sheet's class name.
 */
package com.solvevik.app.activities.kids

import android.view.View
import com.solvevik.app.KidByIdQuery
import com.solvevik.app.bottomSheet.EmailCorrectionBS

/** Opens the correction of the unconfirmed supervisor's e-mail. */
internal class KidDetailsEditSupervisorEmailClick(
    private val callback: KidDetailsGetKidDetailsClosure, private val k: KidByIdQuery.Data?
): View.OnClickListener {

    override fun onClick(view: View) {
        val activity = callback.activity
        EmailCorrectionBS(activity.kid).show(activity.supportFragmentManager, EmailCorrectionBS::class.java.simpleName)
    }
}
