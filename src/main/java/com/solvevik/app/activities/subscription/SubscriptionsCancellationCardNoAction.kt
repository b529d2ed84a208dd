/*
 * Cancellation card action that performs no work when invoked.
 */
package com.solvevik.app.activities.subscription

object SubscriptionsCancellationCardNoAction : () -> Unit {
    override fun invoke() {
        // Nothing to do
    }
}
