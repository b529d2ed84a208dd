/*
 * Realm transaction error handler that logs a fixed debug message and ignores the throwable.
 */
package com.solvevik.app.graphql

import android.util.Log
import io.realm.Realm

object GraphQLFilteredBooksSaveErrorLogger : Realm.Transaction.OnError {
    override fun onError(it: Throwable) {
        Log.d("errorDb", "On Error: Error in saving Data!")
    }
}
