/*
 * Synchronises the locally stored kids with the list returned by the chests query. When the reply
 * has GraphQL errors, they go to the error callback. Otherwise an async Realm transaction, started
 * from the main looper, deletes kids the server no longer lists and upserts every returned one,
 * then the success callback fires.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.ChestsQuery
import com.solvevik.app.models.Kid
import io.realm.Realm
import io.realm.RealmList

class GraphQLFetchAllKidsCallbackClosure(val graphQL: GraphQL, val successCallback: () -> Unit, val errorCallback: (List<Error>) -> Unit, val context: Context) : ApolloCall.Callback<ChestsQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        successCallback()
    }

    override fun onResponse(response: Response<ChestsQuery.Data>) {

        if (response.errors().size > 0) {
            errorCallback(response.errors())
        } else {
            val kidsResponse: List<ChestsQuery.Kid>? = response.data()?.kids()

            val mainHandler = Handler(context.mainLooper)
            val myRunnable = object : Runnable {
                override fun run() {
                    val realm = Realm.getDefaultInstance()

                    realm.executeTransactionAsync({ transactionRealm ->

                        val kids = RealmList<Kid>()
                        // For example, with local kids A, B and C and a server list of A, C and D,
                        // B is deleted, A and C are overwritten, and D is inserted.
                        val result = transactionRealm.where(Kid::class.java).findAll()
                        // Remove local kids that are no longer returned by the server
                        for (kid in result) {
                            // Matching is by id against each response kid's kidLight fragment, a
                            // linear search per local kid, so the cost grows with the local count
                            // times the server count.
                            val i = kidsResponse!!.indexOfFirst { it.fragments().kidLight().id() == kid.id }
                            if (i < 0) {
                                kid.deleteFromRealm()
                            }
                        }
                        kidsResponse?.forEach {
                            val kidResponse = it.fragments()?.kidLight()
                            kids.add(graphQL.parseKidLight(kidResponse, transactionRealm))
                        }

                        transactionRealm.insertOrUpdate(kids)
                    }, Realm.Transaction.OnSuccess {
                        successCallback()
                    }, Realm.Transaction.OnError {
                    })
                }
            }
            mainHandler.post(myRunnable)
        }
        return
    }

}
