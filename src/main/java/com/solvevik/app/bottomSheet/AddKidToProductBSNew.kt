/*
 * Bottom sheet that, once its view is created, sets its title, logs a screen view and embeds an
 * AddKidToProduct fragment. The purchase, kid list and callback are passed through unchanged, and
 * all three may be null.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Bundle
import android.view.View
import com.solvevik.app.R
import com.solvevik.app.bottomSheet.addkidproduct.AddKidToProduct
import com.solvevik.app.fragment.KidPurchase
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.utils.FirebaseProperties

class AddKidToProductBSNew(
    var purchase: Purchase? = null,
    var listKid: List<KidPurchase>? = null,
    var callback: (() -> Unit)? = null,
) : CustomBSFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTitleBS().text = getString(R.string.add_kid_to_product_title)
        // The screen view is logged only while a context is attached.
        context?.let {
            FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Add_Kid_To_Subscription)
        }
        // Passing this gives the embedded fragment a reference to its hosting sheet.
        addFragmentToContent(AddKidToProduct(purchase, listKid, callback, this))
    }
}
