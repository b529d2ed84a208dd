/*
 * Converts a video-message query response into intro and conclusion pages appended to the player's
 * page list, then resumes the suspended caller. Pages keep the response's order, and each message
 * of a category gets its own page, even when several share that category.
 */
package com.solvevik.app.activities.story

import com.solvevik.app.VideoMessagesStoryQuery
import com.solvevik.app.type.EnumVideoMessage
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class StoryPublicPlayerVideoMessagesLoaded(
    private val continuation: CancellableContinuation<Unit>,
    private val player: StoryPublicPlayer,
    private val storyId: String
) : (VideoMessagesStoryQuery.Data?) -> Unit {
    override fun invoke(response: VideoMessagesStoryQuery.Data?) {
        response?.story()?.videoMessages()?.forEach {
            // Only introduction and conclusion categories produce a page; any other category is
            // ignored.
            when (it.fragments().videoMessage().category()) {
                EnumVideoMessage.STORY_INTRODUCTION -> {
                    player.listPage.add(
                        Page(
                            it.fragments().videoMessage(),
                            false,
                            StoryPlayerType.type_intro,
                            null,
                            null,
                            true
                        )
                    )
                }
                EnumVideoMessage.STORY_CONCLUSION -> {
                    player.listPage.add(
                        Page(
                            it.fragments().videoMessage(),
                            false,
                            StoryPlayerType.type_conclusion,
                            null,
                            null,
                            true
                        )
                    )
                }
                else -> {
                }
            }
        }
        // Resuming after the loop lets the caller see every added page; a null response, story or
        // list adds nothing but still resumes.
        continuation.resume(Unit)
    }
}
