/*
 * Handles a successful video-message query by turning each message that has a video URL into an
 * intro or conclusion page on the kid's list, then resumes the waiting coroutine.
 */
package com.solvevik.app.activities.story

import com.solvevik.app.VideoMessagesFromQuery
import com.solvevik.app.type.EnumVideoMessage
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class StoryPlayerKidVideoMessagesLoaded(private val continuation: CancellableContinuation<Unit>,
                          private val kid : StoryPlayerKid,
                          private val kidId : String,
                          private val storyId : String) : (VideoMessagesFromQuery.Data) -> Unit {

    override fun invoke(response: VideoMessagesFromQuery.Data) {
        // Messages without a video URL are dropped here, so every page added below has a video to
        // fetch.
        val listVideoMessages = response.videoMessagesFrom().filter{it.fragments().videoMessage().urlToVideoMessageVideo() != null}
        for (videoMessage in listVideoMessages) {
            // Only intro and conclusion categories become pages, and each starts as not
            // downloaded; other categories are ignored.
            when (videoMessage.fragments().videoMessage().category()) {
                EnumVideoMessage.STORY_INTRODUCTION -> kid.listPage.add(Page(videoMessage.fragments().videoMessage(),
                    false,
                    StoryPlayerType.type_intro,
                    null,
                    kid.kid))
                EnumVideoMessage.STORY_CONCLUSION -> kid.listPage.add(Page(videoMessage.fragments().videoMessage(),
                    false,
                    StoryPlayerType.type_conclusion,
                    null,
                    kid.kid))
                else -> {}
            }
        }
        // Resumes even when no page was added.
        continuation.resume(Unit)
    }
}
