/*
 * Handles one page's download result: success marks the page downloaded and runs the callback once
 * no page in the player's list remains undownloaded and the player isn't started; an error shows a
 * message and finishes the player.
 */
package com.solvevik.app.activities.story

import android.widget.Toast
import com.downloader.OnDownloadListener
import com.solvevik.app.R

class StoryPlayerUniqKidDownloadRequestClosure(
    val storyPlayer: StoryPlayerUniqKid,
    val page: Page,
    val callback: () -> Unit
) : OnDownloadListener {
    override fun onError(error: com.downloader.Error?) {
        storyPlayer.runOnUiThread {
            Toast.makeText(
                storyPlayer,
                storyPlayer.getString(R.string.unknown_error),
                Toast.LENGTH_LONG
            )
                .show()
            storyPlayer.finish()
        }
    }

    override fun onDownloadComplete() {
        // Setting and checking the downloaded flags both happen on the UI thread, so completions
        // of several pages are handled one at a time.
        storyPlayer.runOnUiThread {
            page.downloaded = true
            val downloading =
                storyPlayer.listPage.filter { page -> !page.downloaded }
            if (downloading.isEmpty() && !storyPlayer.isStarted) callback()
        }
    }

}
