/*
 * Turns the Apollo callback for the tags-by-text query into two lambdas, so callers get either an
 * error signal or the tag list.
 */
package com.solvevik.app.graphql

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.GetTagsByTxtQuery

class GraphQLFetchTagByTxtCallbackClosure(private val errorCallback: (List<com.apollographql.apollo.api.Error>) -> Unit, private val successCallback: (List<GetTagsByTxtQuery.Tag>?) -> Unit) : ApolloCall.Callback<GetTagsByTxtQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        errorCallback(emptyList())
    }

    override fun onResponse(response: Response<GetTagsByTxtQuery.Data>) {
        // Missing data yields null rather than an error, and that null still goes to the success
        // lambda.
        val tagsResponse: List<GetTagsByTxtQuery.Tag>?  = response.data()?.tags()
        successCallback(tagsResponse)
    }
}
