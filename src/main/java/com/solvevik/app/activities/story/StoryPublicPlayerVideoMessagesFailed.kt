/*
 * Resumes the waiting coroutine with Unit and changes no state, so the caller proceeds regardless.
 */
package com.solvevik.app.activities.story

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class StoryPublicPlayerVideoMessagesFailed(
    private val continuation: CancellableContinuation<Unit>
) : () -> Unit {
    override fun invoke() {
        continuation.resume(Unit)
    }

}
