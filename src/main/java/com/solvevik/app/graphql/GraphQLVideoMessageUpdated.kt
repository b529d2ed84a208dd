/*
 * Success requires status 200 and a video in the reply. Otherwise errorCallback receives the
 * status code: a 403 gives (null, 403), and a reply without updateVideoMessage gives (null, null).
 */
package com.solvevik.app.graphql

import com.apollographql.apollo.api.Error
import com.solvevik.app.UpdateVideoMessageMutation
import com.solvevik.app.fragment.VideoMessage

internal class GraphQLVideoMessageUpdated(
    private val errorCallback: (((List<Error>?, Int?) -> Unit)),
    private val successCallback: (VideoMessage) -> Unit
) : (UpdateVideoMessageMutation.Data) -> Unit {

    override fun invoke(data: UpdateVideoMessageMutation.Data) {
        val video = data.updateVideoMessage()?.videoMessage()?.fragments()?.videoMessage()
        if (data.updateVideoMessage()?.statusCode() == 200 && video != null) {
            successCallback(video)
        } else {
            errorCallback.invoke(null, data.updateVideoMessage()?.statusCode())
        }
    }
}
