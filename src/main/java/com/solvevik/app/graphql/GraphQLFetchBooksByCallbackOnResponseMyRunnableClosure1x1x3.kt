package com.solvevik.app.graphql

import android.util.Log
import io.realm.Realm

object GraphQLFetchBooksByCallbackOnResponseMyRunnableClosure1x1x3 : Realm.Transaction.OnError {
    override fun onError(it: Throwable) {
        Log.d("errorDb", "On Error: Error in saving Data!")
    }
}
