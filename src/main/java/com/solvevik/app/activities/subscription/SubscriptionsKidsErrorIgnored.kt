/*
 * Receives the kids query's error list, which may be null, and does nothing with it.
 */
package com.solvevik.app.activities.subscription

import com.apollographql.apollo.api.Error

// Errors are ignored.
internal object SubscriptionsKidsErrorIgnored : (List<Error>?) -> Unit {
    override fun invoke(it: List<Error>?) {

    }
}
