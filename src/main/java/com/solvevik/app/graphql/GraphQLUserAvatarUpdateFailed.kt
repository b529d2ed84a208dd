/*
 * Adapts an error-list handler to a two-argument error callback, discarding the received errors.
 */
package com.solvevik.app.graphql

import com.apollographql.apollo.api.Error

internal class GraphQLUserAvatarUpdateFailed(
    val errorCallback: (((List<com.apollographql.apollo.api.Error>?, Int?) -> Unit))
) : (List<Error>?) -> Unit {

    override fun invoke(error: List<com.apollographql.apollo.api.Error>?) {
        // Both arguments are always null, so the caller gets no error detail or status code.
        errorCallback.invoke(null, null)
    }
}
