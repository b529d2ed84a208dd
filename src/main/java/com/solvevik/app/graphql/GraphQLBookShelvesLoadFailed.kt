/*
 * Turns a no-argument failure signal into a call to the error callback with an empty error list.
 */
package com.solvevik.app.graphql

class GraphQLBookShelvesLoadFailed(
    private val errorCallback: (List<com.apollographql.apollo.api.Error>) -> Unit): () -> Unit {
    override fun invoke() {
        errorCallback(emptyList())
    }
}
