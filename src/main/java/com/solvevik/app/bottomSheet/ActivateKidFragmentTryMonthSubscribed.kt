/*
 * Receives a subscription result and hands it to a SubscribeRunnable on the main thread, which
 * links the kid's main chest to the purchase.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Handler
import com.solvevik.app.SubscribeMutation
import com.solvevik.app.fragment.Product

internal class ActivateKidFragmentTryMonthSubscribed(
        val context: Context,
        val fragment: ActivateKidFragment,
        val product: Product) : (SubscribeMutation.Subscribe?) -> Unit {

    override fun invoke(it: SubscribeMutation.Subscribe?) {
        Handler(context.mainLooper).post(SubscribeRunnable(this, it))
    }
}
