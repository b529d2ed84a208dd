/*
 * Failure callback for the video-message query that still resumes the waiting coroutine, so the
 * caller goes on with no pages added.
 */
package com.solvevik.app.activities.story

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class StoryPlayerUniqKidVideoMessagesFailed(val continuation: CancellableContinuation<Unit>) : ()->Unit {
    override fun invoke() {
        continuation.resume(Unit)
    }
}
