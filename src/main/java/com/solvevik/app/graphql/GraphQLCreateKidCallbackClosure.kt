/*
 * Turns a create-kid mutation result into one of two callbacks. Transport failures and
 * server-reported errors go to errorCallback; otherwise the kid is parsed and saved to Realm in an
 * async transaction started on the main looper, then read back for successCallback.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import android.util.Log
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.CreateKidMutation
import com.solvevik.app.models.Kid
import io.realm.Realm

class GraphQLCreateKidCallbackClosure(val graphQL: GraphQL, val errorCallback: (List<Error>?, Int?) -> Unit, val context: Context, val successCallback: (Kid) -> Unit) : ApolloCall.Callback<CreateKidMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        errorCallback(null, null)
    }

    override fun onResponse(response: Response<CreateKidMutation.Data>) {

        // A null errors list or missing data counts as zero, so it falls through to the save path.
        if ((response.data()?.createKid()?.errors()?.size ?: 0) > 0) {
            errorCallback(response.errors(), response.data()?.createKid()?.statusCode())
        } else {
            var currentKidId: String? = null
            val kidResponse = response.data()?.createKid()?.kid()

            // Realm async transactions need a Looper thread, so the work is posted to the main
            // looper.
            val mainHandler = Handler(context.mainLooper)
            val myRunnable = object : Runnable {
                override fun run() {
                    val realm = Realm.getDefaultInstance()

                    realm.executeTransactionAsync({ transactionRealm ->

                        val kid = graphQL.parseKidLight(kidResponse?.fragments()?.kidLight(), transactionRealm)
                        // Captured so the success callback, which runs after the transaction, can
                        // find the saved row.
                        currentKidId = kid?.id
                        transactionRealm.insertOrUpdate(kid)
                    }, Realm.Transaction.OnSuccess {
                        // Re-queried because objects from the transaction realm cannot be used
                        // outside it; successCallback fires only if the row is found.
                        val kid = Realm.getDefaultInstance().where(Kid::class.java)
                                .equalTo("id", currentKidId).findFirst()
                        if (kid != null) {
                            successCallback(kid)
                        }
                    }, Realm.Transaction.OnError {
                        Log.d("errorDb", "On Error: Error in saving Data!")
                        errorCallback(null, null)
                    })
                }
            }
            mainHandler.post(myRunnable)
        }
        return
    }
}
