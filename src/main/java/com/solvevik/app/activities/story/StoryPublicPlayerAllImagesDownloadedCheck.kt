/*
 * Resumes the waiting coroutine when every page in the player's list is marked downloaded, and at
 * once for an empty list.
 */
package com.solvevik.app.activities.story

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class StoryPublicPlayerAllImagesDownloadedCheck(
    private val cancellableContinuation: CancellableContinuation<Unit>,
    private val player: StoryPublicPlayer
) : () -> Unit {
    override fun invoke() {
        if (player.listPage.none { !it.downloaded })
            cancellableContinuation.resume(Unit)
    }
}
