/*
 * Shows an ActivateKidSuccess fragment inside a bottom sheet, handing it this sheet's six
 * properties and the sheet itself.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.view.View
import com.solvevik.app.fragment.Product
import com.solvevik.app.models.KidUser
import com.solvevik.app.models.User

class ActivateKidSuccessBS (
    var firstname: String? = null,
    var product: Product? = null,
    var kidUser: KidUser? = null,
    var supervisorKidUser: User? = null,
    var fromPayment: Boolean? = null,
    var modeActivation: MODE_ACTIVATION? = null
) : CustomBSFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The properties are read only here, so values assigned after construction but before the
        // view exists still reach the child, and nulls pass through unchanged.
        addFragmentToContent(ActivateKidSuccess(firstname,product,kidUser,supervisorKidUser,fromPayment,modeActivation,this))
    }
}
