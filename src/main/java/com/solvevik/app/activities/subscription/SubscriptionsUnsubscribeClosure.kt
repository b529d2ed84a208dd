/*
 * Reacts to an unsubscribe result by hiding the progress dialog on the main thread, broadcasting a
 * kid reload, then reloading purchases.
 */
package com.solvevik.app.activities.subscription

import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import com.solvevik.app.UnsubscribeMutation

internal class SubscriptionsUnsubscribeClosure(internal val subscriptions: Subscriptions, private val progressDialog: ProgressDialog) : (UnsubscribeMutation.Data?) -> Unit {
    /**
     * The argument is never read, so null and non-null results run the same steps.
     */
    override fun invoke(it: UnsubscribeMutation.Data?) {
        Handler(subscriptions.mainLooper).post {
            progressDialog.hide()
            subscriptions.sendBroadcast(Intent("reloadKid"))
            subscriptions.loadMyPurchase()
        }
    }
}
