/*
 * Resumes a waiting coroutine once every page in the player's page list is marked downloaded.
 */
package com.solvevik.app.activities.story

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class StoryPlayerUniqKidAllImagesDownloadedCheck(
    val cancellableContinuation: CancellableContinuation<Unit>,
    val storyPlayer: StoryPlayerUniqKid
) : ()->Unit{
    override fun invoke() {
        // An empty list passes this check, so it resumes at once.
        if(storyPlayer.listPage.all { it.downloaded }){
            cancellableContinuation.resume(Unit)
        }
    }
}
