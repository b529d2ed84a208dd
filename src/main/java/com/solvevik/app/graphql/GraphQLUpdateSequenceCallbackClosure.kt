/*
 * Turns the sequence edit mutation result into a Sequence for successCallback, or reports failure
 * through errorCallback. Unlike the kid callbacks, it touches no database. It calls
 * successCallback directly on the thread that delivers the response.
 */
package com.solvevik.app.graphql

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.EditSequenceMutation
import com.solvevik.app.models.Sequence

class GraphQLUpdateSequenceCallbackClosure internal constructor(
    val errorCallback: (errors: List<Error>?, statusCode: Int?) -> Unit,
    val successCallback: (sequence: Sequence) -> Unit
) : ApolloCall.Callback<EditSequenceMutation.Data>() {

    override fun onFailure(e: ApolloException) {
        errorCallback.invoke(null, null)
    }

    override fun onResponse(response: Response<EditSequenceMutation.Data>) {
        val resp = response.data()?.updateSequence()
        // A null payload yields no errors, so the success branch runs.
        val respErrors = resp?.errors() ?: listOf()
        if (respErrors.isNotEmpty()) {
            errorCallback.invoke(response.errors(), resp?.statusCode())
            return
        }
        val sequence = response.data()?.updateSequence()?.sequence()
        // Only the id and the original video are filled and the four middle fields stay null; with
        // no sequence in the payload, all six are null.
        successCallback.invoke(
            Sequence(
                sequence?.id(),
                null,
                null,
                null,
                null,
                sequence?.originalSequenceVideo()
            )
        )
    }
}
