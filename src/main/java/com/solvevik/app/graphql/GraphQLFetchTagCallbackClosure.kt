/*
 * Wraps the Apollo callback for the tags query so the caller supplies only an error lambda and a
 * success lambda.
 */
package com.solvevik.app.graphql

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.GetTagsQuery

class GraphQLFetchTagCallbackClosure(private val errorCallback: (List<com.apollographql.apollo.api.Error>) -> Unit, private val successCallback: (List<GetTagsQuery.Tag>?) -> Unit) : ApolloCall.Callback<GetTagsQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        // The exception is dropped, and the error lambda always gets an empty list here.
        errorCallback(emptyList())
    }

    override fun onResponse(response: Response<GetTagsQuery.Data>) {
        val tagsResponse: List<GetTagsQuery.Tag>?  = response.data()?.tags()
        successCallback(tagsResponse)
    }
}
