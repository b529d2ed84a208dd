/*
 * Records a short video into the supplied file through a CameraView and reports the outcome to the
 * host RecordMessageActivity, which every host must be because it is cast without a check. The
 * button calls recordVideo, as does a call one second after setup when launchRecordDirectly is
 * true. recordVideo logs a screen event, then either starts a snapshot recording and the countdown
 * or stops the video. Camera listener callbacks set isRecording, switch the button and indicator
 * styling, and enable the activity's done button once a video is taken.
 */
package com.solvevik.app.fragments.recordmessage

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.solvevik.app.R
import com.solvevik.app.activities.record.RecordMessageActivity
import com.solvevik.app.utils.FirebaseProperties
import java.io.File

class MessageRecord(var file: File? = null, var launchRecordDirectly : Boolean? = null) : Fragment() {


    // Recording is limited to 10 seconds; the progress bar fills up meanwhile
    val timer = object: CountDownTimer(10000, 1){
        override fun onFinish() {
            // Stopping here leads to onVideoRecordingEnd, which hides the bar and cancels this
            // timer.
            cameraView.stopVideo()
        }

        override fun onTick(millisUntilFinished: Long) {
            progressBar.secondaryProgress = 10000;
            // With 4000 ms left, progress is 6000 out of a max of 10000, so the bar is 60% full.
            progressBar.progress = 10000 - millisUntilFinished.toInt();
            progressBar.max = 10000
        }

    }

    var isRecording = false
    lateinit var  cameraView: CameraView
    lateinit var  indicator: CardView
    lateinit var  progressBar: ProgressBar
    lateinit var  button: MaterialButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.message_record, container, false)
        initViews(view)
        return view
    }

    fun initViews(v: View) {
        cameraView = v.findViewById(R.id.cameraView)
        indicator = v.findViewById(R.id.indicator)
        progressBar = v.findViewById(R.id.progress_bar)
        button = v.findViewById(R.id.button1)

        cameraView.addCameraListener(object : CameraListener() {
            override fun onVideoRecordingEnd() {
                super.onVideoRecordingEnd()
                // Only these callbacks change isRecording, so recordVideo's toggle follows the
                // camera's real state rather than button presses.
                isRecording = false
                showRecordEndState()
            }

            override fun onVideoTaken(result: VideoResult) {
                super.onVideoTaken(result)
                // With a null file no read view is shown, but the done button is still re-enabled.
                file?.let {
                    (activity as RecordMessageActivity).showReadView(it)
                }
                (activity as RecordMessageActivity).doneBtn.isEnabled = true
            }

            override fun onVideoRecordingStart() {
                super.onVideoRecordingStart()
                isRecording = true
                (activity as RecordMessageActivity).doneBtn.isEnabled = false
                showRecordStartState()
            }
        })

        (activity as RecordMessageActivity).doneBtn.isEnabled = false

        if (launchRecordDirectly == true){
            // Handler() binds to the current thread's looper, so recordVideo runs on the UI thread
            // after 1000 ms.
            Handler().postDelayed({
                recordVideo()
            },1000)
        }

        // CameraView then opens and closes the camera along with this fragment's lifecycle.
        cameraView.setLifecycleOwner(this)
        button.setOnClickListener {
            recordVideo()
        }

    }


    fun recordVideo(){
        if (isRecording){
            this.context?.let {
                FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Post_Record_Customize_Recorded)
            }
            cameraView.stopVideo();
        }else{
            this.context?.let {
                FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Post_Record_Customize_Record)
            }
            record()
        }
    }

    fun showRecordStartState(){
        context?.let {
            // Context.getColor exists from API 23; older versions use the Resources variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                indicator.setCardBackgroundColor(it.getColor(R.color.recording))
            }else{
                indicator.setCardBackgroundColor(resources.getColor(R.color.recording))
            }
            button.icon = button.context.getDrawable(R.drawable.ic_stop_black_24dp)
            button.text = getString(R.string.stop_record)
            // Dividing densityDpi by 160 turns 1 dp into pixels: at 480 dpi the stroke is 3 px.
            button.strokeWidth = (button.resources.displayMetrics.densityDpi.toFloat() / 160).toInt()
            button.strokeColor = it.getColorStateList(R.color.colorPrimary)
            button.backgroundTintList = it.getColorStateList(android.R.color.transparent)
            button.iconTint = it.getColorStateList(R.color.colorPrimary)
            button.elevation = 0.0f
            button.setTextColor(it.getColor(R.color.colorPrimary))
            progressBar.visibility = View.VISIBLE
        }
    }

    fun showRecordEndState(){
        // The button and indicator styling set in showRecordStartState are left as they are here.
        progressBar.visibility = View.GONE
        timer.cancel()

    }
    fun record() {
        // Without a file no recording starts, but the countdown below still runs and later calls
        // stopVideo.
        file?.let {
            cameraView.takeVideoSnapshot(it)
        }
        timer.start()
    }



}
