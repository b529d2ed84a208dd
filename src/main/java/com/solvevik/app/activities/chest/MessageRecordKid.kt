/*
 * Records a video message from a camera view into the file supplied by the host RecordMessage
 * activity. Each camera event is reported to the activity as a State, followed by showState.
 * recordVideo acts as a toggle: it starts a recording only when both camera and audio permissions
 * are granted, and it stops the recording if one is running. isRecording is set by the start and
 * end callbacks, not by record itself. A five-minute CountDownTimer, started in record, stops the
 * recording when it finishes and is cancelled when recording ends.
 */
package com.solvevik.app.activities.chest

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.VideoResult
import com.solvevik.app.R
import com.solvevik.app.component.CameraView

class MessageRecordKid:Fragment(){
    lateinit var cameraView:CameraView
    lateinit var button:MaterialButton
    lateinit var indicator:CardView
    lateinit var progressBar:ProgressBar
    /**
     * Becomes true only when the camera reports that recording has started, so a second tap before
     * that callback starts record again.
     */
    var isRecording=false

    /**
     * Runs for 5*60*1000 = 300000 ms with a 1 ms tick. onTick is empty, so only onFinish matters,
     * and it caps a recording at five minutes.
     */
    val timer=object :CountDownTimer(5*60*1000,1){

        override fun onTick(millisUntilFinished:Long){
        }

        override fun onFinish(){
            cameraView.camera.stopVideo()

        }
    }

    override fun onCreateView(inflater:LayoutInflater,container:ViewGroup?,savedInstanceState:Bundle?):View{
        return inflater.inflate(R.layout.message_record_kid,container,false).also{
            initViews(it)
        }
    }

    fun initViews(v:View){
        cameraView=v.findViewById(R.id.cameraView)
        indicator=v.findViewById(R.id.indicator)
        progressBar=v.findViewById(R.id.progress_bar)
        cameraView.camera.addCameraListener(object :CameraListener(){
            override fun onVideoRecordingEnd(){
                super.onVideoRecordingEnd()
                activity?.getRecordMessage()?.setState(State.EndRecord)
                activity?.getRecordMessage()?.showState()
                isRecording=false
                // Stops the indicator animation started in onVideoRecordingStart. Cancelling the
                // timer here keeps a stopped recording from being stopped again when the five
                // minutes run out.
                indicator.clearAnimation()
                progressBar.visibility=View.GONE
                timer.cancel()
            }

            override fun onCameraOpened(options:CameraOptions){
                super.onCameraOpened(options)
                activity?.getRecordMessage()?.setState(State.Opened)
                activity?.getRecordMessage()?.showState()
            }

            override fun onCameraClosed(){
                super.onCameraClosed()
                activity?.getRecordMessage()?.setState(State.Closed)
                activity?.getRecordMessage()?.showState()
            }

            override fun onVideoTaken(result:VideoResult){
                super.onVideoTaken(result)
                activity?.getRecordMessage()?.setState(State.VideoTaken)
                activity?.getRecordMessage()?.showState()

                // Once the video is saved, the activity is asked to create or return its file.
                activity?.getRecordMessage()?.createOrGetFile()
            }

            override fun onVideoRecordingStart(){
                super.onVideoRecordingStart()
                indicator.startAnimation(AnimationUtils.loadAnimation(context,R.anim.anim_indicator_record))
                activity?.getRecordMessage()?.setState(State.StartRecord)
                activity?.getRecordMessage()?.showState()
                context?.let{
                    // Context.getColor exists only from API 23 (M), so older devices use
                    // Resources.getColor.
                    if  (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
                        indicator.setCardBackgroundColor(it.getColor(R.color.recording))
                    }else{
                        indicator.setCardBackgroundColor(resources.getColor(R.color.recording))
                    }
                    progressBar.visibility=View.GONE
                }
                isRecording=true
            }
        })
        cameraView.setLifecycleOwner(this)
    }

    fun recordVideo(){
        // If either permission is missing, nothing happens. No permission request is made here.
        if (context!=null){
            if (context?.let{
                    ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.RECORD_AUDIO
                    )
                }
                    ==PackageManager.PERMISSION_GRANTED&&
                    context?.let{
                        ContextCompat.checkSelfPermission(
                                it,
                                Manifest.permission.CAMERA
                        )
                    }==PackageManager.PERMISSION_GRANTED){
                if (isRecording){
                    cameraView.camera.stopVideo()
                }else{
                    record()
                }
            }
        }
    }

    override fun onResume(){
        super.onResume()
    }

    fun record(){
        // With no current file, no snapshot is taken, but the timer is still started.
        activity?.getRecordMessage()?.currentFile?.let{
            cameraView.camera.takeVideoSnapshot(it)
        }
        timer.start()
    }

    /**
     * Throws ClassCastException if the host activity is not a RecordMessage.
     */
    fun FragmentActivity.getRecordMessage(): RecordMessage = this as RecordMessage
}
