/*
 * Receives the result of the kid update mutation and writes the returned kid fragment into Realm.
 * It then looks up the stored Kid by the id given at construction and reports it through
 * successCallback. Failures and payload errors go to errorCallback instead, and the write is
 * posted to the main looper.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.UpdateKidMutation
import com.solvevik.app.models.Kid
import io.realm.Realm

class GraphQLUpdateKidCallbackClosure internal constructor(
    val graphQL: GraphQL,
    val errorCallback: (errors: List<Error>?, statusCode: Int?) -> Unit,
    val context: Context,
    val id: String?,
    val successCallback: (kid: Kid) -> Unit
) : ApolloCall.Callback<UpdateKidMutation.Data>() {

    /**
     * No errors or status code exist for a transport failure, so both arguments are null.
     */
    override fun onFailure(e: ApolloException) {
        errorCallback.invoke(null, null)
    }

    override fun onResponse(response: Response<UpdateKidMutation.Data>) {
        val resp = response.data()?.updateKid()
        // With no payload the list is empty and the write path still runs.
        val respErrors = resp?.errors() ?: listOf()
        if (respErrors.isNotEmpty()) {
            errorCallback.invoke(response.errors(), resp?.statusCode())
            return
        }

        val kid = response.data()?.updateKid()?.kid()
        val mainHandler = Handler(context.mainLooper)

        val myRunnable = Runnable {
            val realm = Realm.getDefaultInstance()
            // execute runs on a Realm background thread with its own instance, while OnSuccess
            // runs back on the looper thread that opened realm.
            realm.executeTransactionAsync(object : Realm.Transaction {
                override fun execute(it: Realm) {
                    it.insertOrUpdate(graphQL.parseKidLight(kid?.fragments()?.kidLight(), it))
                }
            }, object : Realm.Transaction.OnSuccess {
                override fun onSuccess() {
                    // The Kid is read through the main-thread realm after the write commits, so it
                    // is a managed object bound to that thread; if no stored Kid has this id,
                    // nothing is reported.
                    val kid = realm.where(Kid::class.java).equalTo("id", id).findFirst()
                    kid?.let { successCallback.invoke(it) }
                }
            }, object : Realm.Transaction.OnError {
                override fun onError(it: Throwable) {
                }
            })
        }

        mainHandler.post(myRunnable)
    }
}
