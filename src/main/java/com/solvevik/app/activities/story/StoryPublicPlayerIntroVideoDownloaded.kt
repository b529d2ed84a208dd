/*
 * Flags its page as downloaded first and only then invokes the shared check, which therefore sees
 * this page complete.
 */
package com.solvevik.app.activities.story

import java.io.File

class StoryPublicPlayerIntroVideoDownloaded(
    private val page: Page,
    private val directory: File,
    private val checkDownloaded: () -> Unit,
    private val player: StoryPublicPlayer
) : () -> Unit {
    override fun invoke() {
        page.downloaded = true
        checkDownloaded()
    }
}
