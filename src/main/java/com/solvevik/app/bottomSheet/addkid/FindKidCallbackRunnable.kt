/*
 * A main-thread task that passes the looked-up public info, which may be null, to the caller's
 * function held by its EmailSupervisorFindKidCallback.
 */
package com.solvevik.app.bottomSheet.addkid

import com.solvevik.app.KidPublicInfosQuery

internal class FindKidCallbackRunnable(private val outer: EmailSupervisorFindKidCallback, private val kidPublicInfos: KidPublicInfosQuery.KidPublicInfos?): Runnable {
    override fun run() {
        outer.callbackInlined(kidPublicInfos)
    }
}
