/*
 * A function object that takes an optional list of Apollo GraphQL errors and does nothing with it.
 */
package com.solvevik.app.bottomSheet.login

import com.apollographql.apollo.api.Error

internal object PlayerIdErrorIgnorer : (List<Error>?) -> Unit {
    override fun invoke(errors: List<Error>?) {
    }
}
