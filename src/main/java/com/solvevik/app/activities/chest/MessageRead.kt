/*
 * Plays back the video file held by the host activity and mirrors playback position onto a
 * progress bar. initViews loads the file, installs an error handler and calls readVideo, whose
 * prepared listener stores the MediaPlayer in currentMp. pauseVideo then uses currentMp to toggle
 * between pausing and starting playback, and starting posts onEverySecond. That runnable reposts
 * itself while the video plays and reports StopPlayer to the activity once playback stops. The
 * host activity must be a RecordMessage, because getRecordMessage casts it without checking.
 */
package com.solvevik.app.activities.chest

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.utils.FirebaseProperties

class MessageRead: Fragment(){
    lateinit var videoView:VideoView
    lateinit var progressBar: ProgressBar
    lateinit var delete:MaterialButton
    lateinit var read:MaterialButton
    lateinit var record:MaterialButton
    var currentMp: MediaPlayer?=null
    // keeps the progress bar in sync with playback while the video is playing
    private val onEverySecond=object :Runnable{
        override fun run(){
            try{
                currentMp?.let{
                    // Integer percentage; for example, position 4999 ms of 10000 ms gives
                    // (5000*100)/10000 = 50. A duration of 0 throws ArithmeticException, which the
                    // empty catch swallows, and the runnable is not reposted.
                    val currentProgress=(((it.currentPosition+1)*100)/it.duration)
                    if (progressBar.progress !=currentProgress){
                        Log.d("currentProgress",currentProgress.toString())
                        progressBar.progress=currentProgress
                    }
                    if (videoView.isPlaying){
                        progressBar.post(this)
                    }else{
                        // Each state change is followed by showState, so the activity applies the
                        // state it was just given.
                        this@MessageRead.activity?.getRecordMessage()?.setState(State.StopPlayer)
                        this@MessageRead.activity?.getRecordMessage()?.showState()
                    }
                }
            }catch (e:Exception){
            }
        }
    }
    override fun onCreateView(inflater:LayoutInflater,container:ViewGroup?,savedInstanceState:Bundle?):View{
        return inflater.inflate(R.layout.message_read_kid,container,false).also {

            initViews(it)
        }
    }
    
    fun initViews(v:View){
        videoView=v.findViewById(R.id.videoView)
        progressBar=v.findViewById(R.id.progress_bar)
        activity?.getRecordMessage()?.currentFile?.let{ file->
            videoView.setVideoPath(file.absolutePath)
            // On a playback error the file is deleted and the activity is asked for a file again.
            // Returning false leaves the rest of the error handling to VideoView.
            videoView.setOnErrorListener(object :MediaPlayer.OnErrorListener{
                override fun onError(mp:MediaPlayer?,what:Int,extra:Int):Boolean{
                    file.delete()
                    activity?.getRecordMessage()?.createOrGetFile()
                    return false
                }
                
            })
            readVideo()
        }
    }

    fun stopVideo(){
        // Clearing currentMp makes pauseVideo fall through to readVideo, which reloads the file
        // instead of resuming the old player.
        currentMp=null
        pauseVideo()
    }
    /**
     * Acts as a play/pause toggle once a player is prepared. Before that, it only loads the video.
     */
    fun pauseVideo(){
        if (currentMp!=null){
            if (videoView.isPlaying){
                currentMp?.pause()
            }else{
                currentMp!!.start()
                activity?.getRecordMessage()?.setState(State.StartPlayer)
                activity?.getRecordMessage()?.showState()
                progressBar.post(onEverySecond)
            }
        }else{
            readVideo()
        }
    }
    
    fun readVideo(){
        activity?.getRecordMessage()?.currentFile?.let{ file->
            context?.let { it1 -> FirebaseProperties.logPage(it1, FirebaseProperties.Companion.ScreenView.Read_Message) }
            videoView.setVideoPath(file.absolutePath)
            videoView.visibility=View.VISIBLE
            videoView.setOnCompletionListener(object:MediaPlayer.OnCompletionListener{
                override fun onCompletion(mp:MediaPlayer?){
                    progressBar.progress=100
                }
            })
            videoView.setOnPreparedListener(object:MediaPlayer.OnPreparedListener{
                override fun onPrepared(mp:MediaPlayer?){
                    currentMp=mp
                    // For example, a 1280x720 video (1.778) in a 1080x1920 view (0.5625) gives
                    // scaleX 3.16, so the view is stretched horizontally. A ratio below 1
                    // stretches vertically by its inverse.
                    val videoRatio=mp!!.videoWidth/mp.videoHeight.toFloat()
                    val screenRatio=videoView.width/videoView.height.toFloat()
                    val scaleX=videoRatio/screenRatio
                    if (scaleX >= 1f){
                        videoView.scaleX=scaleX
                    }else{
                        videoView.scaleY=1f/scaleX
                    }
                    // Leaves the video paused at 1 ms. Playback begins only when pauseVideo calls
                    // start.
                    videoView.seekTo(1)
                    progressBar.secondaryProgress=100
                    progressBar.progress=0
                    progressBar.max=100
                    progressBar.visibility=View.VISIBLE
                }
            })
        }
    }
    
    override fun onDetach(){
        super.onDetach()
        currentMp=null
        // Removes any pending runnable so it does not run against a detached fragment.
        progressBar.removeCallbacks(onEverySecond)
    }

    /**
     * Throws ClassCastException if the host activity is not a RecordMessage.
     */
    fun FragmentActivity.getRecordMessage(): RecordMessage = this as RecordMessage
}
