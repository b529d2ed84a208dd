/*
 * Plays a story from the public cinema. readExtras reads the Story from Realm and uses a kid whose
 * id is "public". load runs, in a main-thread coroutine and strictly in order, video messages,
 * sequence, story download, image download and start. getVideoMessages bridges the callback-based
 * query into that sequence by suspending until a handler resumes it. start also bumps the chest
 * item's view count when an id was given.
 */
package com.solvevik.app.activities.story

import com.downloader.OnDownloadListener
import com.solvevik.app.IncrementViewCountMutation
import com.solvevik.app.VideoMessagesStoryQuery
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.models.Story
import com.solvevik.app.utils.ApolloHelper
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** The public cinema's player: StoryPlayerUniqKid without a kid, with the story's own intro/outro messages and the view count. */
class StoryPublicPlayer : StoryPlayerUniqKid() {
    var chestItemId: String? = null

    override fun readExtras() {
        val storyId = intent.getStringExtra("extra_object")
        // The story must already be in Realm; the !! throws otherwise.
        story = Realm.getDefaultInstance().where(Story::class.java).equalTo("id", storyId).findFirst()!!
        kid = Kid(null as KidLight?).apply { id = "public" } // no kid: files are named intropublic_/postpublic_, as the adapter reads them
        chestItemId = intent.getStringExtra("chestItemId")
    }

    override fun load() {
        // A story without an id loads nothing.
        val storyId = story.id ?: return
        // The page list is reset before the steps fill it.
        listPage = mutableListOf()
        // Each call finishes before the next begins, so start sees every page and download.
        GlobalScope.launch(Dispatchers.Main) {
            getVideoMessages(storyId)
            getSequence()
            downloadStory()
            downloadImages()
            start()
        }
    }

    /**
     * Returns once StoryPublicPlayerVideoMessagesLoaded or StoryPublicPlayerVideoMessagesFailed
     * resumes cb.
     */
    suspend fun getVideoMessages(storyId: String) = suspendCancellableCoroutine<Unit> { cb ->
        ApolloHelper.callbackQuery(
            this,
            VideoMessagesStoryQuery(storyId),
            StoryPublicPlayerVideoMessagesLoaded(cb, this, storyId),
            StoryPublicPlayerVideoMessagesFailed(cb)
        )
    }

    override fun downloadListener(p: Page, cb: () -> Unit): OnDownloadListener = StoryPublicPlayerDownloadRequestClosure(this, p, cb)

    override fun start() {
        super.start()
        // The view count is bumped only when a "chestItemId" extra was given.
        chestItemId?.let { ApolloHelper.callbackMutation(this, IncrementViewCountMutation(it), StoryPublicPlayerIncrementViewCountClosure) }
    }
}
