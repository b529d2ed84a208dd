package com.solvevik.app.activities.story

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class StoryPlayerKidGetVideoMessageSequencesClosure2x2(private val continuation: CancellableContinuation<Unit>) : (() -> Unit) {

    override fun invoke() {
        continuation.resume(Unit)
    }
}
