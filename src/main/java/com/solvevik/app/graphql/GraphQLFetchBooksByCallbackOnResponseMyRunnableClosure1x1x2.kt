package com.solvevik.app.graphql

import io.realm.Realm

object GraphQLFetchBooksByCallbackOnResponseMyRunnableClosure1x1x2 : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
