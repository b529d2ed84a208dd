package com.solvevik.app.graphql

internal class GraphQLGetKidsClosure2(private val errorCallback: (List<Any>?) -> Unit) : () -> Unit {
    override
    fun invoke() {
        errorCallback(null)
    }
}
