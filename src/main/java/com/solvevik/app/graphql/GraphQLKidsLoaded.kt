/*
 * Mirrors the kids of a GraphQL response into Realm in one asynchronous transaction, then passes
 * the same response to the success callback. Stored kids whose id matches no kid purchase fragment
 * in the response are deleted first; the response's kids are then parsed and upserted together.
 */
package com.solvevik.app.graphql

import com.solvevik.app.KidsQuery
import com.solvevik.app.models.Kid
import io.realm.Realm
import io.realm.RealmList

internal class GraphQLKidsLoaded(private val ql: GraphQL,
                                     private val successCallback: (data: KidsQuery.Data) -> Unit,
                                     private val errorCallback: (List<com.apollographql.apollo.api.Error>) -> Unit) : (KidsQuery.Data) -> Unit {
    override fun invoke(it: KidsQuery.Data) {
        Realm.getDefaultInstance().executeTransactionAsync(Realm.Transaction { realm ->
            val kids = RealmList<Kid>()

            // drop stored kids that are missing from the response
            val kidData = realm.where(Kid::class.java)
                    .findAll()
            // indexOfFirst returns -1 when no response item carries this kid's id, and that marks
            // the stored kid for deletion.
            kidData.forEach { kid ->
                if (it.kids()?.indexOfFirst { item -> item.fragments().kidPurchase().id() == kid.id }!! < 0) {
                    kid.deleteFromRealm()
                }
            }
            it.kids().forEach {
                val kidPurchase = it.fragments().kidPurchase()
                val parsedKid: Kid = ql.parseKid(kidPurchase, it = realm)
                kids.add(parsedKid)
            }
            realm.insertOrUpdate(kids)
        },
                Realm.Transaction.OnSuccess {
                    // OnSuccess takes no argument, so it here is the response data given to
                    // invoke.
                    successCallback(it)
                },
                Realm.Transaction.OnError {
                    // The Realm error itself is not passed on; the callback gets an empty list.
                    errorCallback(emptyList())
                })
    }
}
