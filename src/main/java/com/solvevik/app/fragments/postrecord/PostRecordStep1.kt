/*
 * Shows the first step of the post-record flow, filling a title, subtitle and button from string
 * resources and the host's firstName. Tapping the button opens the AddKidBS bottom sheet in STORY
 * mode, whose callback records the kid's setting on the host and then has the host load the next
 * fragment. The host activity must be a PostRecordActivity.
 */
package com.solvevik.app.fragments.postrecord

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.record.KidSetting
import com.solvevik.app.activities.record.PostRecordActivity
import com.solvevik.app.bottomSheet.AddKidBS
import com.solvevik.app.bottomSheet.MODE_ACTIVATION

class PostRecordStep1 : Fragment() {

    lateinit var titleActivate:TextView
    lateinit var subtitleActivate:TextView
    lateinit var buttonActivate: MaterialButton

    fun Activity?.postRecord(): PostRecordActivity?{
        return (this as PostRecordActivity)
    }

    /**
     * initViews runs before the listener is set because the listener needs the lateinit button
     * assigned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the view to the fragment manager.
        val view = inflater.inflate(R.layout.post_record_step1, container, false)
        initViews(view)

        buttonActivate.setOnClickListener {
            context?.let { context ->
                activity?.supportFragmentManager?.let { fragmentManager ->
                    AddKidBS((activity as PostRecordActivity).firstName, MODE_ACTIVATION.STORY) {
                        // A null active flag counts as inactive, so only active kids get a
                        // KidSetting, while loadFragment(true) runs in either case.
                        if (it.active == true) {
                            (context as PostRecordActivity).postRecord()?.kidsSettings?.add(KidSetting(it.id!!, it.mainChest?.id))
                        }
                        (context as PostRecordActivity).postRecord()?.loadFragment(true)
                    }.show(fragmentManager, "addKid")
                }
            }
        }

        return view
    }

    /**
     * The activity cast fails if any other activity type hosts this fragment.
     */
    private fun initViews(view: View) {
        titleActivate = view.findViewById(R.id.title_activate)
        subtitleActivate = view.findViewById(R.id.subtitle_activate_kid)
        buttonActivate = view.findViewById(R.id.activate_kid)

        titleActivate.text = getString(R.string.i18n_BULIDEN)
        subtitleActivate.text = getString(R.string.post_record_step1_activate_kid_info, (activity as PostRecordActivity).firstName)
        buttonActivate.text = getString(R.string.post_record_step1_activate_kid_btn)
    }

}
