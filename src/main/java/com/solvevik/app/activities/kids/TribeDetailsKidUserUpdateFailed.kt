/*
 * Handles a failed kid-user update by ignoring its errors, null included.
 */
package com.solvevik.app.activities.kids

object TribeDetailsKidUserUpdateFailed : (List<com.apollographql.apollo.api.Error>?) -> Unit {
    override fun invoke(errors: List<com.apollographql.apollo.api.Error>?) {}
}
