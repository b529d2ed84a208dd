package com.solvevik.app.activities.story

import android.widget.Toast
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.solvevik.app.R

/**
 * Class d'action réalisée pour télécharger une page
 */
class StoryPublicPlayerDownloadRequestClosure(
    val player: StoryPublicPlayer,
    val page: Page,
    val callback: () -> Unit
) : OnDownloadListener {

    override fun onError(error: Error?) {
        player.runOnUiThread {
            Toast.makeText(
                player,
                player.getString(R.string.unknown_error),
                Toast.LENGTH_LONG
            ).show()
            player.finish()
        }
    }

    override fun onDownloadComplete() {
        player.runOnUiThread {
            // on indique que ce téléchargement est terminé
            page.downloaded = true

            // on vérifie que tous les téléchargements sont terminés
            val downloading = player.listPage.filter {
                !it.downloaded
            }
            // on ne peut lancer ici le callback que si le player
            // n'a pas encore été lancé
            if (downloading.isNullOrEmpty() && !player.isStarted) {
                callback()
            }
        }
    }

}
