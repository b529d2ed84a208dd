/*
 * Bottom sheet that, once its view exists, places a PassBoutdchou fragment in its content area,
 * passing it the kid, itself and the callback, then sets its title.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.view.View
import com.solvevik.app.R
import com.solvevik.app.models.Kid

class PassBoutdchouBS(var kid: Kid? = null, var callback: (() -> Unit)? = null) : CustomBSFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addFragmentToContent(PassBoutdchou(this.kid, this, this.callback))
        this.getTitleBS().setText(context?.getString(R.string.pass_boutchou_title))
    }

}
