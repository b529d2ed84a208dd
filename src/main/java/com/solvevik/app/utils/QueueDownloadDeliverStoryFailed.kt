/*
 * On a failed story delivery, resets the queue status to 0 and broadcasts the errors as text
 * ("null" when none). It then posts DeliverStoryUnknownErrorToast to the main looper.
 */
package com.solvevik.app.utils

import android.os.Handler
import com.apollographql.apollo.api.Error

internal class QueueDownloadDeliverStoryFailed(val queueDownload: QueueDownload) : (List<Error>?) -> Unit {
    override fun invoke(it: List<Error>?) {
        queueDownload.status = 0
        queueDownload.sendBroadCastFailed("DeliverStoryMutation",it.toString())
        Handler(queueDownload.context.mainLooper).post(
            DeliverStoryUnknownErrorToast(this)
        )
    }
}
