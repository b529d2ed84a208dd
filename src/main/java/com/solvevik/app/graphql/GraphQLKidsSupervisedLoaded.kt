/*
 * Acts as a callback for the supervised-or-not kids query. On the main thread it reads five kid
 * lists from whoami: supervised, not supervised, guest star, prospect and refused. It saves every
 * kid from these lists in one async Realm transaction. The same lists, unchanged, are wrapped in a
 * GraphQL.KidsSuperVised value that goes to the success callback once the write commits. A failed
 * write calls the error callback with null.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import com.solvevik.app.KidsSupervisedOrNotQuery
import io.realm.Realm

internal class GraphQLKidsSupervisedLoaded(private val ql: GraphQL,
                                         private val context: Context,
                                         private val successCallback: (kid: GraphQL.KidsSuperVised) -> Unit,
                                         private val errorCallback: (errors: List<com.apollographql.apollo.api.Error>?) -> Unit)
    : (KidsSupervisedOrNotQuery.Data?) -> Unit {

    override fun invoke(it: KidsSupervisedOrNotQuery.Data?) {
        // Posting to the main looper gives executeTransactionAsync a Looper thread to deliver its
        // success and error callbacks on.
        val mainHandler = Handler(context.mainLooper)
        val myRunnable = object : Runnable {
            override fun run() {
                // A null at any level of the chain, including null data, leaves that list null. A
                // null list is skipped in the write and passed as null inside responseKid.
                val kidSupervisedResponse = it?.whoami()?.supervised_kids()
                val kidNotSupervisedResponse = it?.whoami()?.not_supervised_kids()
                val kidWaiting = it?.whoami()?.prospect_kids()
                val kidRefused = it?.whoami()?.as_refused()
                val guestStarKidResponse = it?.whoami()?.guest_star_kids()
                val realm = Realm.getDefaultInstance()

                val responseKid = GraphQL.KidsSuperVised(
                    kidSupervisedResponse,
                    kidNotSupervisedResponse,
                    guestStarKidResponse,
                    kidWaiting,
                    kidRefused
                )
                // The Realm error is dropped, so callers learn only that the save failed, not why.
                val onError = Realm.Transaction.OnError { error ->
                    errorCallback(null)
                }

                // Every list is parsed with the same kidLight fragment inside one transaction, so
                // the save commits all five lists or none of them.
                realm.executeTransactionAsync({ db ->
                    if (kidSupervisedResponse != null) {
                        for (kid in kidSupervisedResponse) {
                            db.insertOrUpdate(ql.parseKid(kid.fragments().kidLight(), db))
                        }
                    }

                    if (kidNotSupervisedResponse != null) {
                        for (kid in kidNotSupervisedResponse) {
                            db.insertOrUpdate(ql.parseKid(kid.fragments().kidLight(), db))
                        }
                    }

                    if (guestStarKidResponse != null) {
                        for (kid in guestStarKidResponse) {
                            db.insertOrUpdate(ql.parseKid(kid.fragments().kidLight(), db))
                        }
                    }

                    if (kidWaiting != null) {
                        for (kid in kidWaiting) {
                            db.insertOrUpdate(ql.parseKid(kid.fragments().kidLight(), db))
                        }
                    }

                    if (kidRefused != null) {
                        for (kid in kidRefused) {
                            db.insertOrUpdate(ql.parseKid(kid.fragments().kidLight(), db))
                        }
                    }
                }, {
                    // This runs after the commit, so Realm queries made from the success callback
                    // already see the saved kids.
                    successCallback(responseKid)
                }, onError)
            }
        }
        mainHandler.post(myRunnable)
    }
}
