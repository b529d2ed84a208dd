/*
 * Reacts to the end of a video message upload: on success it creates the message from the upload's
 * JSON, delivers it to the activity's main chest, then cleans up and closes the screen; on failure
 * it shows an error.
 */
package com.solvevik.app.activities.chest

import android.os.Handler
import android.widget.Toast
import com.apollographql.apollo.api.Input
import com.solvevik.app.DeliverVideoMessageMutation
import com.solvevik.app.R
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.S3UploadVideoMessage2Interface
import java.io.File

class RecordMessageUploadClosure(private val activity: RecordMessage): S3UploadVideoMessage2Interface {
    /**
     * Progress updates are ignored.
     */
    override fun progress(num: Int) {
    }

    override fun complete(json: String, file: File) {
        activity.createVM(json, {
            // deliver the created message to the main chest, then clean up the recording
            ApolloHelper.callbackMutation(activity, DeliverVideoMessageMutation(it, Input.fromNullable(null), listOf(activity.mainChestId)) , {
                LoaderUpload.getInstance().close()
                // Skipped when no recording file is set.
                activity.currentFile?.delete()
                activity.finish()
            })

        })
    }

    override fun failed() {
        LoaderUpload.getInstance().finish()
        // Posting to the main looper makes the toast run on the UI thread.
        Handler(activity.mainLooper).post {
            Toast.makeText(activity, activity.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()

        }
    }

}
