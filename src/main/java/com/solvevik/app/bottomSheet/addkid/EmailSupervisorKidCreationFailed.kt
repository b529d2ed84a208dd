/*
 * Failure function for kid creation. It ignores the error list and code it receives. It posts
 * CreateKidWithoutSupervisorErrorRunnable to the main looper, and that runnable only hides the
 * current dialog's loader.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.api.Error

internal class EmailSupervisorKidCreationFailed(
    val supervisor: EmailSupervisor,
    val context: Context
): (List<Error>?, Int?) -> Unit {
    override fun invoke(p1: List<Error>?, p2: Int?) {
        Handler(context.mainLooper).post(CreateKidWithoutSupervisorErrorRunnable(this))
    }
}
