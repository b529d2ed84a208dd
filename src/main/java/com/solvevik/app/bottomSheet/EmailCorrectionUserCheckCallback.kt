/*
 * Handles the Apollo result of UserPublicInfosQuery by posting each outcome to the main looper, so
 * the follow-up UI work runs on the main thread. A failure posts EmailCorrectionUserCheckFailed
 * with this callback. A response passes the found userId to callback, then hides the dialog's
 * loader.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.UserPublicInfosQuery

class EmailCorrectionUserCheckCallback(
    val emailCorrection: EmailCorrection,
    val context: Context,
    val callback: (supervisorId: String?) -> Unit
) : ApolloCall.Callback<UserPublicInfosQuery.Data>() {

    override fun onFailure(e: ApolloException) {
        Handler(context.mainLooper).post(EmailCorrectionUserCheckFailed(this))
    }

    override fun onResponse(response: Response<UserPublicInfosQuery.Data>) {
        // If any level of the response is missing, supervisorId is null, and callback still
        // receives that null.
        val supervisorId = response.data()?.userPublicInfos()?.userId()
        Handler(context.mainLooper).post(object : Runnable {
            override fun run() {
                callback(supervisorId)
                emailCorrection.dialog?.hideLoader()
            }
        })
    }

}
