/*
 * Called after each video download, it resumes the waiting coroutine when every page in the
 * player's list is marked downloaded.
 */
package com.solvevik.app.activities.story

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class StoryPlayerUniqKidAllVideosDownloadedCheck(
    val cancellableContinuation: CancellableContinuation<Unit>,
    val storyPlayer: StoryPlayerUniqKid,
    val directory: File
) : ()->Unit{
    override fun invoke() {
        // The whole list is scanned on each call, and an empty list passes.
        if(storyPlayer.listPage.all { it.downloaded }){
            cancellableContinuation.resume(Unit)
        }
    }
}
