/*
 * Plays a video message full screen, caching the file in app-private storage. onCreate reads the
 * user id from preferences and the kid, message and story ids and the url from the intent extras,
 * logs a start event, and calls showVideo only when a url extra is present. showVideo plays the
 * cached file if it exists; otherwise downloadVideo fetches it into the same directory and calls
 * showVideo again on completion, which then finds the file. displayVideo starts playback once the
 * player is prepared, and the play button toggles pause and resume while swapping its icon.
 */
package com.solvevik.app.fragments.gifts

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.Priority
import com.solvevik.app.R
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import kotlinx.android.synthetic.main.video_message_player.*

import java.io.File

class PlayerVideoMessage : AppCompatActivity() {

    lateinit var kidId: String
    lateinit var videoMessageId: String
    lateinit var userId: String
    lateinit var url: String
    /**
     * storyId stays null unless the intent carries it; its presence selects the answer file name
     * and the event label.
     */
    var storyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Core.setOrientation(this@PlayerVideoMessage)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_message_player)
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE)
        userId = sharedPreferences?.getString("userId", "").toString()

        back.setOnClickListener {
            finish()
        }
        // These casts throw if an extra is not a String; kidId and videoMessageId are lateinit, so
        // getFileName throws if either extra is absent.
        intent.extras?.get("kidId")?.let { kidId = it as String }
        intent.extras?.get("videoMessageId")?.let { videoMessageId = it as String }
        intent.extras?.get("storyId")?.let { storyId = it as String }

        if (storyId != null) {
            FirebaseProperties.logEvent(
                this,
                FirebaseProperties.Companion.CustomEvent.StartReadingVM,
                "KID_ANSWER"
            )
        } else {
            FirebaseProperties.logEvent(
                this,
                FirebaseProperties.Companion.CustomEvent.StartReadingVM,
                "KID_MESSAGE"
            )
        }

        // Without a url extra, nothing is shown and url stays uninitialised.
        intent.extras?.get("url")?.let {
            url = it as String
            showVideo()
        }
    }

    fun showVideo() {
        val fileName = getFileName()
        val cw = ContextWrapper(this)
        // Both branches compute the same directory, so a file downloaded in the else branch is
        // found when showVideo runs again.
        val directory = cw.getDir(filesDir.name, Context.MODE_PRIVATE)
        val mypath = File(directory, fileName)
        if (mypath.exists()) {
            // The flipper switches to the player layout only after the file is on disk.
            viewFlipper.displayedChild = viewFlipper.indexOfChild(relative_parent)
            val path =
                mypath.absolutePath
            displayVideo(path, videoView)
            play.setOnClickListener {
                if (videoView.isPlaying) {
                    play.icon = getDrawable(R.drawable.ic_play_arrow_black_24dp)
                    videoView.pause()
                } else {
                    play.icon = getDrawable(R.drawable.ic_pause_black_24dp)
                    videoView.start()
                }
            }
        } else {
            // Not cached yet: download it, then show it once complete
            val cw = ContextWrapper(this)
            val directory = cw.getDir(filesDir.name, Context.MODE_PRIVATE)
            downloadVideo(directory.absolutePath, fileName)
        }
    }

    private fun getFileName(): String {
        if (storyId != null) {
            // Example: videoMessageId "7", kidId "3" and userId "u" give answer7_3_u.mp4, or
            // kid_message7_3_u.mp4 when there is no story id.
            return "answer${videoMessageId}_${kidId}_$userId.mp4"
        }
        return "kid_message${videoMessageId}_${kidId}_$userId.mp4"
    }

    private fun downloadVideo(directory: String, fileName: String) {
        PRDownloader.download(
            url,
            directory,
            fileName
        )
            .setPriority(Priority.IMMEDIATE)
            .build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    showVideo()
                }

                override fun onError(error: com.downloader.Error?) {

                }
            })
    }

    private fun displayVideo(path: String, videoView: VideoView) {
        videoView.setVideoPath(path)
        // Playback and the pause icon start only once the player is prepared; on completion the
        // icon resets to play, so the next tap restarts the toggle.
        videoView.setOnPreparedListener { mp ->
            mp.setOnCompletionListener {
                play.icon = getDrawable(R.drawable.ic_play_arrow_black_24dp)
            }
            play.icon = getDrawable(R.drawable.ic_pause_black_24dp)
            videoView.start()
        }

    }
}
