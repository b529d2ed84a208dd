package com.solvevik.app.activities.subscription

import com.apollographql.apollo.api.Error

// Errors are ignored.
internal object SubscriptionsLoadClosure2 : (List<Error>?) -> Unit {
    override fun invoke(it: List<Error>?) {

    }
}
