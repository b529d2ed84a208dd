/*
 * Resumes a waiting coroutine once no page in the kid's list is left undownloaded.
 */
package com.solvevik.app.activities.story

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class StoryPlayerKidAllImagesDownloadedCheck(private val continuation: CancellableContinuation<Unit>, private val kid : StoryPlayerKid) : (() -> Unit) {

    override fun invoke() {
        if (kid.listPage.none { !it.downloaded }) {
            // Skips resuming when the coroutine was cancelled or already resumed by an earlier
            // call.
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }
    }
}
