/*
 * Handles the Apollo response to the kid public-info query. It takes the kid's public info from
 * the response and posts it to the main looper as a FindKidCallbackRunnable. That runnable hands
 * it to callbackInlined.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.KidPublicInfosQuery

class EmailSupervisorFindKidCallback(
    val supervisor: EmailSupervisor,
    val contextInlined: Context,
    val callbackInlined: (KidPublicInfosQuery.KidPublicInfos?) -> Unit
): ApolloCall.Callback<KidPublicInfosQuery.Data>() {
    /**
     * A failure does nothing, so callbackInlined is never called for it.
     */
    override fun onFailure(e: ApolloException) {
    }

    override fun onResponse(response: Response<KidPublicInfosQuery.Data>) {
        val kidPublicInfos = response.data()?.kidPublicInfos()
        // Null response data and a null kidPublicInfos field both reach the caller as null.
        Handler(contextInlined.mainLooper).post(FindKidCallbackRunnable(this, kidPublicInfos))
    }
}
