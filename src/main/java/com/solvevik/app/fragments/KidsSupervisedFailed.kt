/*
 * Error callback that, on the main looper, calls hideLoader on whichever of the two Kids lists is
 * present; the errors themselves are ignored.
 */
package com.solvevik.app.fragments

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.api.Error

internal class KidsSupervisedFailed(
    private val context: Context,
    private val kids: Kids
) : (List<Error>?) -> Unit {
    override fun invoke(it: List<Error>?) {
        Handler(context.mainLooper).post {

                kids.listNotSupervisor?.hideLoader()
                kids.listSupervisor?.hideLoader()
        }
    }
}
