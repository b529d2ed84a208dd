/*
 * Handles the result of the user video-message creation mutation by reading the new message id and
 * sending the JSON to updateVideoMessage for that id. A successful update passes the id to the
 * callback on the main thread. A missing id or a failed update shows an error toast and closes the
 * upload loader one second later.
 */
package com.solvevik.app.activities.chest

import android.os.Handler
import android.widget.Toast
import com.solvevik.app.CreateVideoMessageUserMutation
import com.solvevik.app.R
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.utils.Core

internal class RecordMessageUserVideoMessageCreated(private val activity: RecordMessage, private val json: String, private val callback: (String)->Unit): (CreateVideoMessageUserMutation.Data)-> Unit {
    override fun invoke(data: CreateVideoMessageUserMutation.Data) {
        // A null at any link of this chain gives a null id, which leads to the error branch.
        val videoId:String? = data.createVideoMessage()?.videoMessage()?.fragments()?.videoMessageLight()?.id()
        if (videoId != null) {
            GraphQL().updateVideoMessage(
                activity, Core.getApollo(activity),
                videoId,
                json,
                { errors, code ->   Handler(activity.mainLooper).post{
                    Toast.makeText(
                        activity, activity.getString(R.string.unknown_error),
                        Toast.LENGTH_LONG
                    ).show()
                }; Handler(activity.mainLooper).postDelayed({
                    LoaderUpload.getInstance().finish()
                },1000L) },
                { message ->
                    Handler(activity.mainLooper).post{
                        // The caller receives the created id, not the update's message.
                        callback(videoId)
                    }

                })
        } else {
            Handler(activity.mainLooper).post{
                Toast.makeText(
                    activity, activity.getString(R.string.unknown_error),
                    Toast.LENGTH_LONG
                ).show()
            }

            Handler(activity.mainLooper).postDelayed({
                LoaderUpload.getInstance().finish()
            },1000L)
        }
    }
}
