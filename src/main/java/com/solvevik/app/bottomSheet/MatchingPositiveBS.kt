/*
 * Bottom sheet that hosts a MatchingPositive page, forwarding names, email and callback and
 * passing itself as the dialog that page retitles and dismisses.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.view.View

class MatchingPositiveBS(
    var firstName: String? = null,
    var supervisorName: String? = null,
    var supervisorEmail: String? = null,
    var callback: (() -> Unit)? = null
): CustomBSFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing this lets the page set this sheet's title and close it.
        addFragmentLinearToContent(1, MatchingPositive(
            firstName = firstName,
            supervisorName = supervisorName,
            supervisorEmail = supervisorEmail,
            dialog = this,
            callback = callback
        ))
    }

}
