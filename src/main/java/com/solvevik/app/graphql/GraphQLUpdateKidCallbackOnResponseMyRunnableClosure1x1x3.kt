package com.solvevik.app.graphql

import io.realm.Realm

internal object GraphQLUpdateKidCallbackOnResponseMyRunnableClosure1x1x3 : Realm.Transaction.OnError {
    override
    fun onError(it: Throwable) {
    }
}
