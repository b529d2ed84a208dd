/*
 * Receives the result of the kid-avatar update mutation and routes failures and payload errors to
 * errorCallback. On success it stores the returned kid fragment in Realm, then hands
 * successCallback a Kid built from that same fragment. The Realm write is posted to the main
 * looper so the transaction's completion callbacks run there.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.UpdateKidAvatarMutation
import com.solvevik.app.content.Kid
import io.realm.Realm

class GraphQLUpdateKidAvatarCallbackClosure internal constructor(
    val graphQL: GraphQL,
    val errorCallback: (errors: List<Error>?, statusCode: Int?) -> Unit,
    val context: Context,
    val successCallback: (kid: Kid) -> Unit
) : ApolloCall.Callback<UpdateKidAvatarMutation.Data>() {

    /**
     * Transport or parsing failures carry no GraphQL errors or status code, so both arguments are
     * null and the exception itself is not passed on.
     */
    override fun onFailure(e: ApolloException) {
        errorCallback.invoke(null, null)
    }

    override fun onResponse(response: Response<UpdateKidAvatarMutation.Data>) {
        val resp = response.data()?.updateKid()
        // A missing payload gives an empty list, so a response with no data goes down the success
        // path rather than the error path.
        val respErrors = resp?.errors() ?: listOf()
        if (respErrors.isNotEmpty()) {
            // The payload's errors only choose the branch; the callback receives the response's
            // GraphQL errors together with the payload's status code.
            errorCallback.invoke(response.errors(), resp?.statusCode())
            return
        }

        val kid = response.data()?.updateKid()?.kid()
        val mainHandler = Handler(context.mainLooper)

        // Async Realm transactions need a looper thread to deliver their callbacks, so the write
        // is posted to the main looper.
        val myRunnable = Runnable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync(object : Realm.Transaction {
                override fun execute(it: Realm) {
                    it.insertOrUpdate(graphQL.parseKidLight(kid?.fragments()?.kidLight(), it))
                }
            }, object : Realm.Transaction.OnSuccess {
                override fun onSuccess() {
                    // The Kid comes from the response fragment rather than from Realm, so a
                    // missing fragment means successCallback is never called.
                    response.data()?.updateKid()?.kid()?.fragments()?.kidLight()?.let {
                        successCallback.invoke(Kid(it))
                    }
                }
            }, object : Realm.Transaction.OnError {
                override fun onError(it: Throwable) {
                }
            })
        }

        mainHandler.post(myRunnable)
    }
}
