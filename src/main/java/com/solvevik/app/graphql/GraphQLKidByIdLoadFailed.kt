/*
 * No-argument failure callback that reports an empty error list to errorCallback.
 */
package com.solvevik.app.graphql

internal class GraphQLKidByIdLoadFailed(private val errorCallback: (errors: List<com.apollographql.apollo.api.Error>) -> Unit) :
    () -> Unit {
    override fun invoke() {
        errorCallback(emptyList())
    }

}
