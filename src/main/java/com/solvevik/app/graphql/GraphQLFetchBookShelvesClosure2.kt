package com.solvevik.app.graphql

class GraphQLFetchBookShelvesClosure2(
    private val errorCallback: (Any?) -> Unit): () -> Unit {
    override fun invoke() {
        errorCallback(null)
    }
}
