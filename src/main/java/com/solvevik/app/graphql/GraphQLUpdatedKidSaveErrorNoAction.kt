/*
 * A Realm OnError handler that ignores the error for transactions needing no failure handling.
 */
package com.solvevik.app.graphql

import io.realm.Realm

internal object GraphQLUpdatedKidSaveErrorNoAction : Realm.Transaction.OnError {
    override
    fun onError(it: Throwable) {
    }
}
