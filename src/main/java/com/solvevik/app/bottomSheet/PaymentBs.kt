/*
 * Payment bottom sheet. On attach it logs the Payment screen view through FirebaseProperties. Once
 * its view exists, it places a Payment fragment in its content, passing the kid, product, itself
 * as host dialog and the callback, then sets its title.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Bundle
import android.view.View
import com.solvevik.app.R
import com.solvevik.app.fragment.Product
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.FirebaseProperties

class PaymentBs(var kid: Kid? = null, var product: Product?,  var callback: (kid: Kid?) -> Unit) : CustomBSFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addFragmentToContent(Payment(kid, product, this, callback))
        this.getTitleBS().setText(context?.getString(R.string.payment))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Payment)

    }

}
