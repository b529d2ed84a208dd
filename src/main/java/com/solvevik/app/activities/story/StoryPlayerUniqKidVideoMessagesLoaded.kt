/*
 * Success callback for the video-messages query. Each message with a video URL and an introduction
 * or conclusion category becomes a Page appended to the player's list, and then the waiting
 * coroutine resumes. New pages start with downloaded set to false, so the download callbacks must
 * flag each one later.
 */
package com.solvevik.app.activities.story

import com.solvevik.app.VideoMessagesFromQuery
import com.solvevik.app.type.EnumVideoMessage
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class StoryPlayerUniqKidVideoMessagesLoaded(val cancellableContinuation: CancellableContinuation<Unit>,
                                   val storyPlayer: StoryPlayerUniqKid,
                                   val kidId: String,
                                   val storyId: String) : (VideoMessagesFromQuery.Data) -> Unit {
    override fun invoke(response: VideoMessagesFromQuery.Data) {
        response.videoMessagesFrom()
            .filter { it.fragments().videoMessage().urlToVideoMessageVideo() != null }
            .forEach {
                // Other categories are ignored: messages of intro, conclusion and any other type
                // add two pages.
                when (it.fragments().videoMessage().category()) {
                    EnumVideoMessage.STORY_INTRODUCTION -> {
                        storyPlayer
                            .listPage!!
                            .add(Page(it.fragments().videoMessage(), false, StoryPlayerType.type_intro, null, storyPlayer.kid))
                    }
                    EnumVideoMessage.STORY_CONCLUSION -> {
                        storyPlayer
                            .listPage!!
                            .add(Page(it.fragments().videoMessage(), false, StoryPlayerType.type_conclusion, null, storyPlayer.kid))
                    }
                    else -> {}
                }

            }
        // Resumed only after every add, so the waiter sees the full list.
        cancellableContinuation.resume(Unit)
    }
}
