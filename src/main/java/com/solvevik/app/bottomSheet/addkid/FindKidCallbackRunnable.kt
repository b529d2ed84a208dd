package com.solvevik.app.bottomSheet.addkid

import com.solvevik.app.KidPublicInfosQuery

internal class FindKidCallbackRunnable(private val outer: EmailSupervisorFindKidInlinedLetLambda1, private val kidPublicInfos: KidPublicInfosQuery.KidPublicInfos?): Runnable {
    override fun run() {
        outer.callbackInlined(kidPublicInfos)
    }
}
