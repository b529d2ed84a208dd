/*
 * Runnable that shows the unknown_error string as a long toast in the queue's context, and so must
 * run on the main looper.
 */
package com.solvevik.app.utils

import android.widget.Toast
import com.solvevik.app.R

internal class QueueDownloadVideoMessageUploadErrorToast(private val listener: QueueDownloadVideoMessageUploadListener) : Runnable {
    override fun run() {
        Toast.makeText(
            listener.queue.context,
            listener.queue.context.getString(R.string.unknown_error),
            Toast.LENGTH_LONG
        ).show()
    }
}
