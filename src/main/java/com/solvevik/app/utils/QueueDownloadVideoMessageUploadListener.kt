/*
 * Receives the S3 upload events for one queued video message and keeps that upload's byte count
 * current. On completion it marks the upload done, queues the video message mutation, moves the
 * queue on, then reports progress and the remaining count. On failure it resets the status,
 * broadcasts the error and posts a toast.
 */
package com.solvevik.app.utils

import android.os.Handler
import com.google.common.math.DoubleMath
import com.solvevik.app.activities.record.PostRecordActivity
import com.solvevik.app.fragment.VideoMessage
import java.io.File
import java.math.RoundingMode

class QueueDownloadVideoMessageUploadListener (
    private val queueDownload: QueueDownload,
    private val lastUpload: UploadVideoMessage) : S3UploadVideoMessageInterface {
    /**
     * Exposes the queue so that the error toast can reach its context.
     */
    val queue get() = queueDownload

    override fun progress(percent: Int) {
        // Set progress bar
        lastUpload.sizeUploaded = DoubleMath.roundToLong(
            (lastUpload.file.length() * (percent.toDouble() / 100)),
            RoundingMode.CEILING)
    }

    override fun complete(video: VideoMessage?, file: File) {
        lastUpload.isUpload = true
        // Uses the full length, so the finished upload counts every byte whatever the last percent
        // was.
        lastUpload.sizeUploaded = lastUpload.file.length()
        queueDownload.addInQueue(PostRecordActivity.MutationVideoMessage(lastUpload.videoMessageId, lastUpload.current_date, lastUpload.listMainChest,false))
        queueDownload.downloadFileInQueue()
        queueDownload.status = 0
        queueDownload.sendBroadCastProgress(queueDownload.getCurrentSizeUploaded())
        queueDownload.event?.onDownloadFinished(queueDownload.getNbDownloadRemaining())
    }

    override fun failed(functionName: String, error: String) {
        queueDownload.status = 0
        queueDownload.sendBroadCastFailed(functionName,error)
        Handler(queueDownload.context.mainLooper).post(
            QueueDownloadVideoMessageUploadErrorToast(
                this
            )
        )
    }
}
