/*
 * Records that one sequence of a story has finished downloading, starts the player once no
 * sequence is pending, and closes the player with an error toast if a download fails.
 */
package com.solvevik.app.activities.story

import android.widget.TextView
import android.widget.Toast
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.solvevik.app.R
import com.solvevik.app.models.Sequence

class StoryPlayerSequenceDownloadListener(val player: StoryPlayer, val sequence: Sequence): OnDownloadListener {
    override fun onDownloadComplete() {
        player.realm.beginTransaction()
        sequence.download = true
        player.realm.commitTransaction()

        // Start playback once no sequence is left to download
        if (player.story.sequences?.filter { it.download != true } != null && player.story.sequences?.filter { it.download != true }!!.isEmpty() && !player.isStarted) {
            // With three sequences, the third completion leaves the pending filter empty and
            // playback starts. A null download flag counts as pending, a null sequences list never
            // starts playback, and isStarted prevents a second start.
            player.start()
        }

        player.runOnUiThread {
            player.findViewById<TextView>(R.id.text_loader).text = player.getString(R.string.loading_story)
        }
    }

    override fun onError(error: Error?) {
        player.runOnUiThread {
            Toast.makeText(player, player.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            player.finish()
        }
    }
}
