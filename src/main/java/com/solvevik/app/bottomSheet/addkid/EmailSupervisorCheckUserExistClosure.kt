/*
 * Apollo callback for the user-public-infos query that posts both outcomes to the context's main
 * looper, because the runnables it posts touch dialogs and toasts. A failure posts the failure
 * runnable, and a response posts the success runnable with the extracted user id.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.UserPublicInfosQuery

class EmailSupervisorCheckUserExistClosure(
    val supervisor: EmailSupervisor,
    val context: Context,
    val callback: (String?) -> Unit
): ApolloCall.Callback<UserPublicInfosQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        Handler(context.mainLooper).post(CheckUserExistFailureRunnable(this))
    }

    override fun onResponse(response: Response<UserPublicInfosQuery.Data>) {
        // A missing link anywhere in the chain (no data, no infos, no id) gives null, and null
        // still goes through the success path.
        val supervisorId = response.data()?.userPublicInfos()?.userId()
        Handler(context.mainLooper).post(CheckUserExistSuccessRunnable(this, supervisorId))
    }
}
