/*
 * Decides after its view exists whether the post-record flow is past uploading. It reads the
 * upload percentage from the application's queueDownload, which requires the application to be
 * SolveVik. If uploading is done, it moves the host's stepper to the final step and passes
 * PostRecordFinished to the host's goTo. Otherwise it sets the previous step and nests
 * PostRecordUpload in its own content frame.
 */
package com.solvevik.app.fragments.postrecord

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.rakshakhegde.stepperindicator.StepperIndicator
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.record.PostRecordActivity
import com.solvevik.app.utils.Core

class PostRecordLast : Fragment()  {
    lateinit var content : FrameLayout

    /**
     * Setup waits for onViewCreated so content and the activity's stepper can be found before the
     * branch runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.post_record_last, container, false)

    }

    private fun initViews(view: View) {
        content = view.findViewById(R.id.content)

        // When the fragment is detached and context is null, nothing happens.
        context?.let {
            val p = (it.applicationContext as SolveVik).queueDownload.getPercent((it.applicationContext as SolveVik).queueDownload.getCurrentSizeUploaded())
            // The step depends on the stepper's total: with 4 steps this branch picks 4, otherwise
            // 5, and the upload branch picks one less, for example 3 of 4 or 4 of 5.
            if (p > 99) {
                (activity as PostRecordActivity)
                (activity as PostRecordActivity).findViewById<StepperIndicator>(R.id.stepper).setCurrentStep(if ((activity as PostRecordActivity).findViewById<StepperIndicator>(R.id.stepper).stepCount == 4) 4 else 5)
                val fragment = PostRecordFinished()
                (activity as PostRecordActivity).goTo(fragment)
            }
            else {
                (activity as PostRecordActivity)
                (activity as PostRecordActivity).findViewById<StepperIndicator>(R.id.stepper).setCurrentStep(if ((activity as PostRecordActivity).findViewById<StepperIndicator>(R.id.stepper).stepCount == 4) 3 else 4)
                val fragment = PostRecordUpload ()
                // Adding it through childFragmentManager into content keeps the upload view inside
                // this fragment instead of replacing it.
                Core.addFragment(childFragmentManager, fragment, content.id)
            }
        }

    }
}
