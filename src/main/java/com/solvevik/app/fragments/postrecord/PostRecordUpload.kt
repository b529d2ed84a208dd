/*
 * Shows upload progress while a post-record upload runs. When the view is created, it sets the
 * action bar title and starts a loop on the main thread. The loop reads the percentage from the
 * application's queueDownload, shows it in the text and progress bar, and calls the host
 * activity's uploadSuccess once it passes 99. onDestroyView clears the handler so the loop stops
 * with the view.
 */
package com.solvevik.app.fragments.postrecord

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.content.BroadcastReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.record.PostRecordActivity

class PostRecordUpload : Fragment() {
     var progressReceiver: BroadcastReceiver? = null
    lateinit var  progressBar: ProgressBar
    lateinit var  percent: TextView
    /**
     * Kept as a field so onDestroyView can cancel the polling loop that initViews posts.
     */
    private var pollHandler: Handler? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.post_record_upload, container, false)
        return view
    }
    private fun initViews(v: View) {
        percent= v.findViewById(R.id.percent)
        progressBar = v.findViewById(R.id.progress_bar)
        val context = context
        if (context != null) {
            (activity as AppCompatActivity?)?.supportActionBar?.setTitle(R.string.post_record_upload)
            (activity as AppCompatActivity?)?.invalidateOptionsMenu()
            val mainHandler = Handler(context.mainLooper)
            pollHandler = mainHandler
            // The cast throws ClassCastException if the host activity is not a PostRecordActivity.
            val act = activity as PostRecordActivity
            // polls the upload progress every 200 ms until it passes 99 %
            mainHandler.post(object : Runnable {
                override fun run() {
                    val perc =
                        (context.applicationContext as SolveVik).queueDownload!!.getPercent((context!!.applicationContext as SolveVik).queueDownload!!.getCurrentSizeUploaded()).toInt()
                    percent.text = ("$perc%")
                    progressBar.progress = perc

                    Log.d("progressReceiverR", perc.toString())
                    // Only a value of 100 or more ends the loop, because the success branch does
                    // not post the runnable again.
                    if (perc > 99) {
                         act.uploadSuccess()
                    } else mainHandler.postDelayed(this, 200)
                }
            })

        }
    }

    override fun onDestroyView() {
        // A null token removes every pending runnable, so the loop cannot write to views that have
        // been destroyed.
        pollHandler?.removeCallbacksAndMessages(null)
        pollHandler = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

    }
}
