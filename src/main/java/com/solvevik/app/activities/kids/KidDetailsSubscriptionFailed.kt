/*
 * Adapts a no-argument failure callback to a purchase callback by passing null as the purchase.
 */
package com.solvevik.app.activities.kids

import com.solvevik.app.fragment.Purchase

internal class KidDetailsSubscriptionFailed(
    private val callback: (Purchase?) -> Unit
): () -> Unit {

    override fun invoke() {
        callback.invoke(null)
    }
}
