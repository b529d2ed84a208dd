/*
 * Success callback of the email change; it ignores the reply data and just calls successCallback.
 */
package com.solvevik.app.graphql

import com.solvevik.app.ChangeEmailMutation

internal class GraphQLUserEmailUpdated(
    private val successCallback: () -> Unit
) : (ChangeEmailMutation.Data) -> Unit {

    override fun invoke(data: ChangeEmailMutation.Data) {
        successCallback()
    }
}
