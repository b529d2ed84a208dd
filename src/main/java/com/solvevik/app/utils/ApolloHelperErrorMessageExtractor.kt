/*
 * Turns an Apollo error into its message, or into an empty text when the error or its message is
 * null. It is used as the transform when joining error messages.
 */
package com.solvevik.app.utils

import com.apollographql.apollo.api.Error

object ApolloHelperErrorMessageExtractor : (Error?) -> CharSequence {
    override fun invoke(it: Error?): CharSequence {
        return it?.message() ?: ""
    }
}
