/*
 * Failure function for linking an existing kid. Whatever errors or code arrive, it posts a
 * main-thread task that hides the current dialog's loader.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.api.Error
import com.solvevik.app.KidPublicInfosQuery

internal class EmailSupervisorKidLinkFailed(
    private val context: Context,
    private val supervisor: EmailSupervisor,
    private val findInlined: KidPublicInfosQuery.KidPublicInfos
): (List<Error>?, Int?) -> Unit {
    /**
     * Neither argument nor findInlined affects the outcome, and the dialog itself is not dismissed
     * here.
     */
    override fun invoke(p1: List<Error>?, p2: Int?) {
        val mainHandler = Handler(context.mainLooper)
        mainHandler.post(
            object : Runnable {
                override fun run() {
                    supervisor.currentDialog?.hideLoader()
                }
            }
        )
    }
}
