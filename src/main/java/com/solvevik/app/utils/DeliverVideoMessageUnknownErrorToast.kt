/*
 * Runnable that shows a long unknown-error toast when run, using the context reached through the
 * handler's queueDownload.
 */
package com.solvevik.app.utils

import android.widget.Toast
import com.solvevik.app.R

internal class DeliverVideoMessageUnknownErrorToast(private val handler: QueueDownloadDeliverVideoMessageFailed) : Runnable {
    override fun run() {
        Toast.makeText(handler.queueDownload.context, handler.queueDownload.context.getString(R.string.unknown_error),Toast.LENGTH_LONG).show()
    }
}
