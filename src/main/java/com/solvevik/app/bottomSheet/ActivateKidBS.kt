/*
 * Hosts ActivateKidFragment in a bottom sheet and gives it the kid, the activation mode, the
 * callback and the sheet itself. The title is filled in with the kid's name.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.view.View
import com.solvevik.app.R
import com.solvevik.app.models.Kid

class ActivateKidBS(
    var kid : Kid? = null,
    var modeActivation: MODE_ACTIVATION? = null,
    var callback : ((Kid) -> Unit)? = null
) : CustomBSFragment(){

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addFragmentToContent(
            ActivateKidFragment(kid, modeActivation, callback, this)
        )
        // If kid is null, a null name is passed to the format string.
        titleBS.text = titleBS.context.getString(R.string.kid_activation_title, kid?.name)
    }
}
