/*
 * Starts a try-month subscription by unwrapping the upsale product to its Product fragment and
 * passing that to subscribeTryMonth.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import com.solvevik.app.UpsaleQuery

internal class ActivateKidFragmentTryMonthAction(private val upsaleProduct: UpsaleQuery.Product, private val fragment: ActivateKidFragment, private val context: Context): () -> Unit {
    override fun invoke() {
        val fragmentProduct = upsaleProduct.fragments().product()
        fragment.subscribeTryMonth(fragmentProduct)
    }
}
