/*
 * Receives an error list and takes no action on it.
 */
package com.solvevik.app.activities.chest

import com.apollographql.apollo.api.Error

internal object RecordMessageVideoMessageFailureIgnored: (List<Error>) -> Unit {
    override fun invoke(errors: List<Error>) {
    }

}
