/*
 * Handles the link-kid-to-me mutation result. On the main thread it parses the returned kid into a
 * Kid and saves it to the default Realm in an async transaction. It then passes the fragment to
 * the success lambda, or the mutation's status code to the error lambda.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.LinkKidToMeMutation
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.models.Kid
import io.realm.Realm

class GraphQLLinkKidToMeClosure  (private val ql: GraphQL,private val errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, private val context: Context, private val successCallback: (KidLight) -> Unit) : ApolloCall.Callback<LinkKidToMeMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        // Network or parse failures carry neither GraphQL errors nor a status code.
        errorCallback(null, null)
    }

    override fun onResponse(response: Response<LinkKidToMeMutation.Data>) {
        var kid: Kid? = null
        var kidId: String? = null
        // Realm's async transaction needs a Looper thread to deliver its callbacks, so the work is
        // posted to the main looper instead of running on Apollo's callback thread.
        val mainHandler =  Handler(context.mainLooper)
        mainHandler.post(object : Runnable {
            override fun run() {
                val kidResponse = response.data()?.linkKidToMe()?.kid()
                Realm.getDefaultInstance().executeTransactionAsync(Realm.Transaction { realm -> //you should chain your queries and commands from the _realm instance
                    kid = ql.parseKidLight(kidResponse?.fragments()?.kidLight(), it = realm)
                    kidId = kid?.id
                    realm.insertOrUpdate(kid)
                },Realm.Transaction.OnSuccess {
                    val kidLight = response.data()?.linkKidToMe()?.kid()?.fragments()?.kidLight()
                    // If the response has no kid fragment, neither lambda is called.
                    kidLight?.let { successCallback(it) }
                },
                        Realm.Transaction.OnError {
                            val statusCode = response.data()?.linkKidToMe()?.statusCode()
                            errorCallback(null, statusCode)
                        }
                )

            }
        })
    }
}
