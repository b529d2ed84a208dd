/*
 * A Runnable that does nothing when it runs.
 */
package com.solvevik.app.fragments.kids

internal object SubscriptionKidsProductsFailureNoAction : Runnable {
    override fun run() {

    }
}
