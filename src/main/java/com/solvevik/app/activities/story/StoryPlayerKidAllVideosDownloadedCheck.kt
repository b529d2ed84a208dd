/*
 * Resumes the waiting coroutine when every page in the kid's list is marked downloaded; with an
 * empty list it resumes on the first call.
 */
package com.solvevik.app.activities.story

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class StoryPlayerKidAllVideosDownloadedCheck(private val continuation: CancellableContinuation<Unit>,
                         private val kid : StoryPlayerKid,
                         private val directory : File) : () -> Unit {

    override fun invoke() {
        if (kid.listPage.none { !it.downloaded }) {
            continuation.resume(Unit)
        }
    }
}
