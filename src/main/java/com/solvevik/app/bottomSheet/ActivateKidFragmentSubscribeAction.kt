/*
 * A no-argument action that calls subscribePayment on the fragment with fragmentProduct. invoke
 * reads none of the other constructor values.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import com.solvevik.app.fragment.Product
import com.solvevik.app.fragment.Purchase

internal class ActivateKidFragmentSubscribeAction(private val contentProduct: com.solvevik.app.content.Product, private val fragmentProduct: Product, private val fragment: ActivateKidFragment, private val list: List<*>, private val limit: Int, private val purchase: Purchase?, private val context: Context): () -> Unit {
    override fun invoke() {
        fragment.subscribePayment(fragmentProduct)
    }
}
