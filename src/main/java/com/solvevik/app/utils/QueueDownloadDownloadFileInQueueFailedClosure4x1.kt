package com.solvevik.app.utils

import android.widget.Toast
import com.solvevik.app.R

internal class QueueDownloadDownloadFileInQueueFailedClosure4x1(private val listener: QueueDownloadDownloadFileInQueueClosure4) : Runnable {
    override fun run() {
        Toast.makeText(
            listener.queue.context,
            listener.queue.context.getString(R.string.unknown_error),
            Toast.LENGTH_LONG
        ).show()
    }
}
