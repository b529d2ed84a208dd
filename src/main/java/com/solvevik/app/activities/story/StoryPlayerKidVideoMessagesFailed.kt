/*
 * Resumes the waiting coroutine after the video-message query fails, without adding any intro or
 * conclusion pages.
 */
package com.solvevik.app.activities.story

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class StoryPlayerKidVideoMessagesFailed(private val continuation: CancellableContinuation<Unit>) : (() -> Unit) {

    override fun invoke() {
        continuation.resume(Unit)
    }
}
