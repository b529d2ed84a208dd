/*
 * A single-worker upload queue that keeps mixed work items in one list and processes them one at a
 * time, in insertion order. downloadFileInQueue takes the first item not yet marked uploaded and
 * starts an S3 upload or a GraphQL mutation for it; the success callback marks the item and calls
 * downloadFileInQueue again, which forms the chain. The status flag is 1 while a callback is
 * pending and 0 when idle, and start() only begins a chain when it is 0. Progress is broadcast
 * locally as a percentage of the file bytes in the queue. Failures are logged, broadcast and shown
 * as a toast.
 */
package com.solvevik.app.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Handler
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.apollographql.apollo.api.Input
import com.google.common.math.DoubleMath
import com.solvevik.app.CreateVideoMessageMutation
import com.solvevik.app.DeliverStoryMutation
import com.solvevik.app.DeliverVideoMessageMutation
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.record.PostRecordActivity.MutationStory
import com.solvevik.app.activities.record.PostRecordActivity.MutationVideoMessage
import com.solvevik.app.models.Sequence
import com.solvevik.app.type.EnumVideoMessage
import android.util.Log
import java.io.File
import java.io.Serializable
import java.math.RoundingMode

class QueueDownload(var context: Context) : Serializable {
    /**
     * Only Upload, UploadVideoMessage, VideoMessageUpload, MutationStory and MutationVideoMessage
     * are recognised; any other object is counted as remaining but is never picked for processing.
     */
    var listUpload: MutableList<Any> = mutableListOf()
    var total: Int = 0
    /**
     * 0 means idle and 1 means an item is in flight; each branch of downloadFileInQueue sets 1
     * before its asynchronous call, and every callback path shown resets it to 0.
     */
    var status: Int = 0
    var current: Long = 0
    var bookId: String? = null
    var event: UploadEvent? = null
    /**
     * Incremented on every failure broadcast and reset only by reinit.
     */
    var countError = 0

    fun addInQueue(upload: Any) {
        listUpload.add(upload)
    }

    fun removeInQueue() {
        // The matches are collected into a separate list first so that listUpload is not modified
        // while it is being iterated; Upload and UploadVideoMessage items stay queued.
        val list =
            listUpload.filter { it is MutationStory || it is VideoMessageUpload || it is MutationVideoMessage }

        for (item in list){
            listUpload.remove(item)
        }
    }

    fun start() {
        // Prevents a second chain from running while a callback is still pending.
        if (status == 0) {
            downloadFileInQueue()
        }
    }

    fun reinit() {
        // A new list is assigned rather than the old one cleared, and status is forced back to 0.
        listUpload = mutableListOf()
        countError = 0
        status = 0
    }

    fun getNbDownloadRemaining() : Int {
        // Unknown item types count as remaining, so a queue holding one such object reports 1 even
        // though nothing will process it.
        return listUpload.filter {
            when(it) {
                is Upload -> {
                    !it.isUpload
                }
                is UploadVideoMessage -> {
                    !it.isUpload
                }
                is VideoMessageUpload -> {
                    !it.isUpload
                }
                is MutationStory -> {
                    !it.isUpload
                }
                is MutationVideoMessage -> {
                    !it.isUpload
                }
                else -> true
            }
        }.size
    }
    private fun getNbUploaded(): Int {
        // Unknown types are never counted as uploaded, so they also keep getPercent one point
        // below the real value.
        return listUpload.filter {
            when(it) {
                is Upload -> {
                    it.isUpload
                }
                is UploadVideoMessage -> {
                    it.isUpload
                }
                is VideoMessageUpload -> {
                    it.isUpload
                }
                is MutationStory -> {
                    it.isUpload
                }
                is MutationVideoMessage -> {
                    it.isUpload
                }
                else -> false
            }
        }.size
    }
    private fun getLastUpload() : Any? {
        // Returns the earliest pending item, not the latest, so list order is processing order;
        // null means nothing is left to do.
        return listUpload.firstOrNull {
            when(it) {
                is Upload -> {
                    !it.isUpload
                }
                is UploadVideoMessage -> {
                    !it.isUpload
                }
                is VideoMessageUpload -> {
                    !it.isUpload
                }
                is MutationStory -> {
                    !it.isUpload
                }
                is MutationVideoMessage -> {
                    !it.isUpload
                }
                else -> false
            }
        }
    }

    private fun getTotalSizeFiles(): Long {
        // Only Upload and UploadVideoMessage contribute bytes, so mutations do not affect the
        // total; map is used here only for its side effect.
        var size: Long = 0
        listUpload.map {
            if (it is Upload) {
                size += it.file.length()
            } else if (it is UploadVideoMessage) {
                size += it.file.length()
            }
        }
        return size
    }
    fun getCurrentSizeUploaded(): Long {
        // Sums sizeUploaded over the same two types as getTotalSizeFiles, so the two values can be
        // compared.
        var size : Long = 0
        listUpload.map {
            if (it is Upload) {
                size += it.sizeUploaded
            } else if (it is UploadVideoMessage) {
                size += it.sizeUploaded
            }
        }
        return size
    }

    fun getPercent(currentSize: Long): Double {
        // Stays one point below the real value while some items are not uploaded yet
        var percent = 0
        // Example: with 100 of 200 bytes sent and an item still pending, actual is 50 and the
        // result is 49; once every item is uploaded the result is exactly 100. With zero total
        // bytes, 0.0/0 is NaN, the else branch returns it, and the caller's toInt() turns it into
        // 0.
        if (getNbUploaded().toFloat() != listUpload.size.toFloat()) {
            percent = 1
        }
        val actual = (currentSize.toDouble() / getTotalSizeFiles()) * 100
        return if (actual > 0) {
            actual - percent
        } else {
            actual
        }
    }

    fun sendBroadCastProgress(current: Long) {
        val intent = Intent("progress-upload")
        var actual = getPercent(current)
        // toInt truncates, so 49.7 is broadcast as 49.
        intent.putExtra("currentProgress", actual.toInt())
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun sendBroadCastFailed(functionName: String, error: String) {
        countError++
        Log.d("counterror", countError.toString())
        // The current bookId is attached to the logged error.
        FirebaseProperties.logError(
            context, FirebaseProperties.Companion.ErrorCategory.UPLOAD.nameArea, functionName, error, bookId
        )
        val intent = Intent("failed-upload")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun downloadFileInQueue() {
        val upload = getLastUpload()
        if (upload != null) {
            if (upload is Upload) {
                // Set before the asynchronous call so that a start() made while it runs does not
                // launch a second upload.
                status = 1
                S3Upload.credentials(context, upload.file, (context.applicationContext as SolveVik).appolo, upload.sequenceId, object :
                    S3UploadInterface {
                        override fun progress(percent: Int) {
                            // Converts the reported percentage into bytes, rounding up; for
                            // example, 33% of a 1001-byte file is 330.33, stored as 331.
                            upload.sizeUploaded = DoubleMath.roundToLong(upload.file.length().times(percent.toDouble() / 100), RoundingMode.CEILING)
                        }

                        override fun complete(sequence: Sequence, file: File) {
                            upload.sizeUploaded = upload.file.length()
                            upload.isUpload = true
                            status = 0
                            // The next item is started before this completion's progress and
                            // remaining count are sent.
                            downloadFileInQueue()
                            sendBroadCastProgress(getCurrentSizeUploaded())
                            // The remaining count includes any item that has just been started,
                            // because that item is still unmarked.
                            event?.onDownloadFinished(getNbDownloadRemaining())
                        }

                        override fun failed(functionName: String, error: String) {
                            sendBroadCastFailed(functionName, error)
                            val mainHandler = Handler(context.mainLooper)
                            mainHandler.post(object : Runnable {
                                override fun run() {
                                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                                }
                            })
                            // The item is left unmarked, so the next start() retries it from the
                            // beginning.
                            status = 0
                        }

                    })
            } else if (upload is VideoMessageUpload) {
                status = 1
                ApolloHelper.callbackMutation(
                    context, CreateVideoMessageMutation(
                        upload.listMainChest, Input.fromNullable(upload.storyId), upload.category
                    ), {
                        // Marked as done as soon as a response arrives, before the ids are
                        // checked, so a response without an id is not retried.
                        upload.isUpload = true
                        it.createVideoMessage()?.let { created ->
                            created.videoMessage()?.let { message ->
                                message.fragments()?.let {
                                    it.videoMessageLight()?.let { light ->
                                        light.id()?.let { videoId ->
                                            status = 0
                                            val cw = ContextWrapper(context)
                                            val storageDir: File = cw.getDir(
                                                context.filesDir.name, Context.MODE_PRIVATE
                                            )
                                            val file: File
                                            // The local file name depends on the category, kidId
                                            // and storyId; it is wrapped in a new
                                            // UploadVideoMessage with the returned id.
                                            file = if (upload.category == EnumVideoMessage.STORY_INTRODUCTION) {
                                                File(storageDir, "intro" + upload.kidId + "_" + upload.storyId + ".mp4")
                                            } else {
                                                File(storageDir, "post" + upload.kidId + "_" + upload.storyId + ".mp4")
                                            }
                                            // The new item goes to the end of the list, so it is
                                            // uploaded after every item that is already queued.
                                            addInQueue(
                                                UploadVideoMessage(
                                                    file, videoId, upload.currentDate, upload.listMainChest, false
                                                )
                                            )
                                            downloadFileInQueue()
                                            // Leaves the success lambda so that the failure
                                            // handling below runs only when some part of the
                                            // response chain is null.
                                            return@callbackMutation
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when any nested value, from createVideoMessage down to id, is
                        // null.
                        status = 0
                        sendBroadCastFailed("createVideoMessageResponse", "No ids videoMessage")
                        val mainHandler = Handler(context.mainLooper)
                        mainHandler.post(object : Runnable {
                            override fun run() {
                                Toast.makeText(
                                    context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG
                                ).show()
                            }
                        })
                    }, {
                        // On a transport error the item stays unmarked and will be retried on the
                        // next start().
                        status = 0
                        sendBroadCastFailed("CreateVideoMessageMutation", it.toString())
                        val mainHandler = Handler(context.mainLooper)
                        mainHandler.post(object : Runnable {
                            override fun run() {
                                Toast.makeText(
                                    context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG
                                ).show()
                            }
                        })
                    })
            } else if (upload is UploadVideoMessage) {
                status = 1
                // The item and this queue are handed to QueueDownloadVideoMessageUploadListener,
                // which receives the upload callbacks.
                S3Upload.credentialsVideoMessage(context, upload.file, (context.applicationContext as SolveVik).appolo, upload.videoMessageId,
                    QueueDownloadVideoMessageUploadListener(this, upload)
                )
            } else if (upload is MutationStory) {
                status = 1


                // Only this mutation is given the application context.
                val bookPrivateApplicationContext = context.applicationContext
                ApolloHelper.callbackMutation(bookPrivateApplicationContext, DeliverStoryMutation(
                    upload.storyId,
                    Input.fromNullable(upload.currentDate),
                    upload.listChest
                ),
                    {
                        // On success the item is marked done, progress is broadcast, and the next
                        // pending item is processed.
                        status = 0
                        upload.isUpload = true

                        sendBroadCastProgress(getCurrentSizeUploaded())
                        downloadFileInQueue()
                    },
                    QueueDownloadDeliverStoryFailed(this)
                )
            } else if (upload is MutationVideoMessage) {
                status = 1

                ApolloHelper.callbackMutation(context, DeliverVideoMessageMutation(
                    upload.id,
                    Input.fromNullable(upload.currentDate),
                    upload.listChest
                ),
                    {
                        // Same success sequence as the story delivery, with failures handled by
                        // QueueDownloadDeliverVideoMessageFailed.
                        status = 0
                        upload.isUpload = true

                        sendBroadCastProgress(getCurrentSizeUploaded())
                        downloadFileInQueue()
                    },
                    QueueDownloadDeliverVideoMessageFailed(this)
                )
            }
        }else{
            // No pending item is left, so the queue returns to idle and the next start() can run
            // again.
            status = 0
        }
    }

}
