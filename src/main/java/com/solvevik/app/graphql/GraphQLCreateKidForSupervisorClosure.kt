/*
 * Handles the reply to the create-kid-for-supervisor mutation by saving the returned kid into
 * Realm and handing the stored copy to the caller. The response is moved to the main thread, where
 * an async Realm transaction parses and upserts the kid. Its success listener then reloads that
 * kid by id. Network failures report (null, null), and a failed write reports the mutation's
 * status code.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.CreateKidForSupervisorMutation
import com.solvevik.app.models.Kid
import io.realm.Realm

class GraphQLCreateKidForSupervisorClosure(val graphQL: GraphQL, val errorCallback: (List<Error>?, Int?) -> Unit, val context: Context, val successCallback: (Kid) -> Unit) : ApolloCall.Callback<CreateKidForSupervisorMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        errorCallback(null, null)
    }

    override fun onResponse(response: Response<CreateKidForSupervisorMutation.Data>) {
        var kidId: String? = null

        // Realm async transactions deliver their listeners on the calling thread's Looper, so the
        // work is posted to the main looper instead of running on Apollo's callback thread.
        val mainHandler = Handler(context.mainLooper)
        val myRunnable = object : Runnable {
            override fun run() {
                val kidResponse = response.data()?.createKidForSupervisor()?.kid()?.fragments()?.kidLight()

                Realm.getDefaultInstance().executeTransactionAsync({ transactionRealm ->
                    val kid = graphQL.parseKidLight(kidResponse, transactionRealm)
                    // The id is written in the background transaction and read later by the
                    // success listener, which relies on the transaction finishing first.
                    kidId = kid?.id
                    transactionRealm.insertOrUpdate(kid)
                }, Realm.Transaction.OnSuccess {
                    val kid = Realm.getDefaultInstance().where(Kid::class.java)
                            .equalTo("id", kidId).findFirst()
                    if (kid != null) {
                        successCallback(kid)
                    }
                }, Realm.Transaction.OnError {
                    errorCallback(null, response.data()?.createKidForSupervisor()?.statusCode())
                })
            }

        }
        mainHandler.post(myRunnable)
    }
}
