package com.solvevik.app.graphql

internal class GraphQLFetchKidClosure2(private val errorCallback: (error: Error?) -> Unit) :
    () -> Unit {
    override fun invoke() {
        errorCallback(null)
    }

}
