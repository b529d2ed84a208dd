/*
 * Previews a recorded video file in a fragment hosted by RecordMessageActivity, and lets the user
 * play it, record it again or delete it. initViews binds the buttons and loads the file into the
 * VideoView. It scales the view to the video's aspect ratio and seeks so that a frame shows.
 * readVideo starts playback and schedules onEverySecond, which polls the player to update the
 * progress bar and the buttons. When playback has stopped, it resets them and stops scheduling
 * itself. The host's doneBtn is disabled during playback and after deletion, and enabled
 * otherwise.
 */
package com.solvevik.app.fragments.recordmessage

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.VideoView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.record.RecordMessageActivity
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView

import java.io.File

@SuppressLint("SetTextI18n")
class MessageRead(var file: File? = null) : Fragment() {

    lateinit var    progressBar: ProgressBar
    lateinit var   videoView: VideoView
    lateinit var   read: MaterialButton
    lateinit var   record: MaterialButton
    lateinit var   delete: MaterialButton

   override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.message_read, container, false)
        initViews(view)
        return view
    }
    /**
     * Assigns every lateinit view, so it must run before onEverySecond or deleteFile are used.
     * Each cast throws ClassCastException unless the host is a RecordMessageActivity.
     */
    fun initViews(v:View){
        videoView = v.findViewById(R.id.videoView)
        progressBar = v.findViewById(R.id.progress_bar)
        read= v.findViewById(R.id.read)
        record = v.findViewById(R.id.record)
        delete = v.findViewById(R.id.delete)
         read.setOnClickListener(object: View.OnClickListener{
             override fun onClick(p0: View?) {
                 readVideo()
             }

         })
        record.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Asks the host to show the record view for this file with the flag set to true;
                // deleteFile calls the same method without the flag.
                file?.let {
                   (activity as RecordMessageActivity).showRecordView(it,true)
                }
            }

        })

         delete.setOnClickListener(object: View.OnClickListener{
             override fun onClick(p0: View?) {
                 deleteFile()
             }

         })
        (activity as RecordMessageActivity).doneBtn.isEnabled = true
        // Loading the path here lets a preview frame appear before read is pressed.
        videoView.setVideoPath(file?.absolutePath)
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            @SuppressLint("NewApi")
            override fun onPrepared(p0: MediaPlayer?) {
                // Example: a 720x1280 video (ratio 0.5625) in a 1080x1080 view (ratio 1) gives a
                // scale of 0.5625, so the else branch stretches Y by about 1.78. A wider video
                // stretches X instead.
                p0?.let {



                    // lets create a ratio to capture the video w/h
                    val ratio: Float = it.videoWidth.toFloat() / it.videoHeight
                    // lets create a ratio to capture the videoview w/h
                    val ratio2 = videoView.width.toFloat() / videoView.height
                    // when we divide them we find the scale
                    val scale = ratio / ratio2
                    // the opposite axis too
                    val scale2 = 1f / scale
                    // lets compare the sizes and apply it to our dimension
                    if (scale >= 1f) {
                        videoView.scaleX = scale
                    } else {
                        videoView.scaleY = scale2
                    }
                    // Seeking to 100 ms shows a frame without starting playback. The listener is
                    // then cleared, so a later preparation does not repeat this.
                    videoView.seekTo(100)
                    videoView.setOnPreparedListener(null)
                }
            }
        })

    }
    fun deleteFile() {
        videoView.visibility = View.GONE
        file?.let{
            (activity as RecordMessageActivity).showRecordView(it)
        }

        ( activity as RecordMessageActivity).doneBtn.isEnabled = false
        // clear the stored video of the current mode from the settings
        (activity as RecordMessageActivity).setting?.let {
            // currentMode decides which stored video is cleared; any mode other than
            // Core.CODE_VIDEO_START clears the end video.
            if((activity as RecordMessageActivity).currentMode == Core.CODE_VIDEO_START ){
                it.idVideoStart = null
                it.hasVideoStart = false
            }else{
                it.idVideoEnd = null
                it.hasVideoEnd = false
            }
        }
        // The file is deleted last, after the host has been asked to show the record view with it.
        file?.delete()
    }

    /**
     * Although named per second, this re-posts itself every 1 ms while the video plays, acting as
     * a polling loop. It stops only once it sees playback stopped.
     */
    var onEverySecond: Runnable = object : Runnable {
        override fun run() {

           if (progressBar != null) {
                 val currentPosition: Int = videoView.currentPosition
                val defaultDuration: Int = videoView.duration
                 // Percent in integer math, e.g. 2500 of 10000 ms gives 25. Multiplying first
                 // keeps small fractions from rounding to zero.
                 val progress = currentPosition * 100 / defaultDuration
                progressBar.setProgress(progress)
            }

            if (videoView.isPlaying) {
                (activity as RecordMessageActivity).doneBtn.isEnabled=false
                 // Re-posting keeps the loop alive. While playing, done, record and delete are
                 // blocked, and read shows stop.
                 progressBar.postDelayed(this, 1)
                 read.text = getString(R.string.stop)
                read.icon = read.resources.getDrawable(
                    R.drawable.ic_stop_black_24dp,
                    read.context.theme
                )
                 record.visibility = View.INVISIBLE
                 delete.visibility = View.INVISIBLE
            } else {
                (activity as RecordMessageActivity).doneBtn.isEnabled=true
                read.text = getString(R.string.record_message_read)
                read.icon = read.resources.getDrawable(
                    R.drawable.ic_play_circle_filled_black_24dp,
                    read.context.theme
                )
                progressBar.setProgress(0)
                record.visibility = View.VISIBLE
                delete.visibility = View.VISIBLE
                // Clearing the prepared listener keeps a later preparation from calling start
                // again.
                progressBar.removeCallbacks(this)
                videoView.setOnPreparedListener(null)


            }


        }
    }
    /**
     * Each press sets the path again, so the VideoView prepares anew and runs the listener below,
     * which starts playback.
     */
    fun readVideo(){
        context?.let { FirebaseProperties.logPage(it, ScreenView.Post_Record_Customize_Read)}

        videoView.setVideoPath(file?.absolutePath)
        videoView.visibility = View.VISIBLE
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {

            override fun onPrepared(p0: MediaPlayer?) {
                p0?.let {

                    // lets create a ratio to capture the video w/h
                    val ratio: Float = it.videoWidth.toFloat() / it.videoHeight
                    // lets create a ratio to capture the videoview w/h
                    val ratio2 = videoView.width.toFloat() / videoView.height
                    // when we divide them we find the scale
                    val scale = ratio / ratio2
                    // the opposite axis too
                    val scale2 = 1f / scale
                    // lets compare the sizes and apply it to our dimension
                    if (scale >= 1f) {
                        videoView.scaleX = scale
                    } else {
                        videoView.scaleY = scale2
                    }
                    // Playback starts only after the view has been scaled.
                    it.start()
                }

                // Resets the bar to 0 of 100, then starts the polling loop 1 ms later.
                progressBar.secondaryProgress=100
                progressBar.setProgress(0)
                progressBar.setMax(100)
                progressBar.visibility = View.VISIBLE
                progressBar.postDelayed(onEverySecond, 1)


            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending loop so the runnable no longer touches views or the activity after the
        // fragment is destroyed.
        progressBar.removeCallbacks(onEverySecond)
    }
}
