/*
 * Runs when a conclusion page's download completes: it marks the page downloaded, then calls the
 * shared check so the waiting coroutine can resume.
 */
package com.solvevik.app.activities.story

import java.io.File

class StoryPlayerKidConclusionVideoDownloaded(private val page: Page,
                             private val checkDownloaded: () -> Unit,
                             private val kid : StoryPlayerKid,
                             private val directory : File) : () -> Unit {

    override fun invoke() {
        page.downloaded = true
        checkDownloaded()
    }
}
