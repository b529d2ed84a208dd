/*
 * Success callback that posts a KidsSupervisedListsFillTask, given itself and the possibly null
 * result, to run on the main looper.
 */
package com.solvevik.app.fragments

import android.content.Context
import android.os.Handler
import com.solvevik.app.graphql.GraphQL

internal class KidsSupervisedLoaded(
    val context: Context,
    val kids: Kids
) : (GraphQL.KidsSuperVised?) -> Unit {
    override fun invoke(it: GraphQL.KidsSuperVised?) {
        Handler(context.mainLooper).post(KidsSupervisedListsFillTask(this, it))
    }

}
