/*
 * Tracks one page download for StoryPlayerKid. On success it marks the page downloaded on the UI
 * thread and may start the story through the callback. On failure it shows an error toast and
 * finishes the activity.
 */
package com.solvevik.app.activities.story

import android.widget.TextView
import android.widget.Toast
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.solvevik.app.R

class StoryPlayerKidDownloadRequestClosure(private val kid: StoryPlayerKid,
                              private val page: Page,
                              private val callback: () -> Unit) : OnDownloadListener {

    override fun onDownloadComplete() {
        kid.runOnUiThread {
            page.downloaded = true
            val downloadPageRemaining = kid.listPage.filter{!it.downloaded}
            // Runs the callback only when every page in listPage is downloaded and isStarted is
            // false.
            if (downloadPageRemaining.isEmpty() && !kid.isStarted) {
                callback()
            }
            val textLoader = kid.findViewById<TextView>(R.id.text_loader)
            textLoader.text = kid.getString(R.string.loading_story)
        }
    }

    override fun onError(error: Error?) {
        kid.runOnUiThread {
            Toast.makeText(kid, kid.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            kid.finish()
        }
    }
}
