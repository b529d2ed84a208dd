/*
 * Marks a conclusion video's page downloaded, then runs the supplied completion check.
 */
package com.solvevik.app.activities.story

import java.io.File

internal class StoryPlayerUniqKidConclusionVideoDownloaded(
    val page: Page,
    val checkDownloaded: () -> Unit,
    val storyPlayer: StoryPlayerUniqKid,
    val directory: File
) : ()->Unit{
    override fun invoke() {
        // Set first so the check sees this page as done.
        page.downloaded = true
        checkDownloaded()
    }
}
