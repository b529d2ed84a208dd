/*
 * Failure callback that passes on neither the errors nor a status code, so the caller only learns
 * that the update failed.
 */
package com.solvevik.app.graphql

import com.apollographql.apollo.api.Error

internal class GraphQLUserUpdateFailed(
    val errorCallback: (((List<Error>?, Int?) -> Unit))
) : (List<Error>?) -> Unit {

    override fun invoke(errors: List<Error>?) {
        errorCallback.invoke(null, null)
    }
}
