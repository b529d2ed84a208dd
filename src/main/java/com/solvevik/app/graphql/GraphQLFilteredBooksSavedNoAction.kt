/*
 * A Realm transaction success listener that does nothing when called.
 */
package com.solvevik.app.graphql

import io.realm.Realm

object GraphQLFilteredBooksSavedNoAction : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
