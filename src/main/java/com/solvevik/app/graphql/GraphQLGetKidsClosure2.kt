package com.solvevik.app.graphql

internal class GraphQLGetKidsClosure2(private val errorCallback: (List<com.apollographql.apollo.api.Error>) -> Unit) : () -> Unit {
    override
    fun invoke() {
        errorCallback(emptyList())
    }
}
