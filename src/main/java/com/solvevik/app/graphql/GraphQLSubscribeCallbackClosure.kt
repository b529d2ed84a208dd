/*
 * Routes the subscribe mutation's result to an error or a success lambda, judging failure by the
 * error list inside the mutation's payload rather than by the response alone.
 */
package com.solvevik.app.graphql

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.SubscribeMutation

class GraphQLSubscribeCallbackClosure(private val errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, private val successCallback: (SubscribeMutation.Subscribe?) -> Unit) : ApolloCall.Callback<SubscribeMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        errorCallback(null, null)
    }
    override fun onResponse(response: Response<SubscribeMutation.Data>) {
        val res: SubscribeMutation.Subscribe? = response.data()?.subscribe()
        // A null payload or a null error list counts as zero errors, so either one reaches the
        // success lambda.
        if (res?.errors()?.size?:0 > 0) {
            errorCallback(response.errors(), res?.statusCode())
        }
        else {
            successCallback(res)
        }
    }
}
