/*
 * Acts as a callback for a kid-by-id query result. It saves the returned kid in an async Realm
 * transaction, then reads the kid back by id and passes it to the success callback. It calls the
 * error callback with an empty list when no kid is found or the write fails.
 */
package com.solvevik.app.graphql

import android.util.Log
import com.solvevik.app.KidByIdQuery
import com.solvevik.app.models.Kid
import io.realm.Realm

internal class GraphQLKidByIdLoaded(private val ql: GraphQL,
                               private val id: String,
                               private val successCallback: (kid: Kid) -> Unit,
                               private val errorCallback: (errors: List<com.apollographql.apollo.api.Error>) -> Unit   )
    : (KidByIdQuery.Data?) -> Unit {

    override fun invoke(it: KidByIdQuery.Data?) {
        val kidResponse = it?.kid()
        val realm = Realm.getDefaultInstance()
        realm.executeTransactionAsync({ db ->

            if (kidResponse != null) {
                db.insertOrUpdate(ql.parseKid(kidResponse!!.fragments().kid(), db))
            }

        }, {

            // This runs after the commit, so a kid stored earlier is found even when the response
            // held none.
            val kid = realm.where(Kid::class.java)
                .equalTo("id", id)
                .findFirst()
            if (kid != null) {
                successCallback(kid)
            } else {
                errorCallback(emptyList())
            }

        }, {
            Log.d("errorDb", "On Error: Error in saving Data!")
            errorCallback(emptyList())
        })
    }

}
