package com.solvevik.app.activities.story

import com.downloader.OnDownloadListener
import com.solvevik.app.IncrementViewCountMutation
import com.solvevik.app.utils.ApolloHelper

/** The kid's own chest player: StoryPlayerUniqKid, plus the loader text while downloading and the chest item's view count. */
class StoryPlayerKid : StoryPlayerUniqKid() {
    var chestItemId: String? = null

    override fun readExtras() {
        super.readExtras()
        chestItemId = intent.getStringExtra("chestItemId")
    }

    override fun downloadListener(p: Page, cb: () -> Unit): OnDownloadListener = StoryPlayerKidDownloadRequestClosure(this, p, cb)

    override fun start() {
        super.start()
        chestItemId?.let { ApolloHelper.callbackMutation(this, IncrementViewCountMutation(it), StoryPlayerKidIncrementViewCountClosure) }
    }
}
