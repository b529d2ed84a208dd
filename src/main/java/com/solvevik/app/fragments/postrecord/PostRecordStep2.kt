/*
 * Lists the kids stored in Realm so the user can pick who receives a recording. Picking a kid adds
 * a KidSetting to the host PostRecordActivity's kidsSettings and calls its loadFragment.
 * onCreateView inflates the layout and binds the views through initViews, then wires the add-kid
 * button and fills the list through loadList. Inactive kids must pass through ActivateKidBS before
 * they are added. The add button opens AddKidBS. The fragment casts its context to
 * PostRecordActivity, so it only works hosted there.
 */
package com.solvevik.app.fragments.postrecord

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.record.KidSetting
import com.solvevik.app.activities.record.PostRecordActivity
import com.solvevik.app.adapter.ChooseAnotherKidAdapter
import com.solvevik.app.bottomSheet.ActivateKidBS
import com.solvevik.app.bottomSheet.AddKidBS
import com.solvevik.app.bottomSheet.MODE_ACTIVATION
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core

import io.realm.Realm
import io.realm.Sort

class PostRecordStep2 : Fragment() {


    lateinit var kidsList: RecyclerView
    lateinit var sendToAnotherKid: MaterialButton
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.post_record_step2, container, false)
        initViews(view)
        // Inside this block, this is the Context, which is cast to PostRecordActivity below.
        context?.apply {
            sendToAnotherKid.setOnClickListener {
                activity?.supportFragmentManager?.let { fm ->
                    AddKidBS("", MODE_ACTIVATION.STORY) {
                        // A newly added kid gets a KidSetting only if it is active, but
                        // loadFragment(true) runs either way.
                        if (it.active == true) {
                            (this as PostRecordActivity).postRecord()?.kidsSettings?.add(KidSetting(it.id!!, it.mainChest?.id))
                        }
                        (this as PostRecordActivity).postRecord()?.loadFragment(true)
                    }.show(fm, "addKid")
                }

            }
            loadList(this)
        }
        return view
    }

    private fun addDecoration(context: Context) {
        kidsList.addItemDecoration(Core.Companion.DividerItemDecorator(context, R.color.gray_divider, 1))
    }

    internal fun loadList(context: Context) {
        val realm = Realm.getDefaultInstance()
        // Sorting active descending puts active kids (true) ahead of inactive ones.
        val kids = realm.where(Kid::class.java).findAll().sort("firstName").sort("active", Sort.DESCENDING)
        val adapter = ChooseAnotherKidAdapter(kids, context, true) {
            // Rows whose kid has no id do nothing.
            if (it.id != null) {
                if (it.active == true) {
                    (context as PostRecordActivity).let { rec ->
                        rec.postRecord()?.kidsSettings?.add(KidSetting(it.id!!, it.mainChest?.id))
                        rec.postRecord()?.loadFragment(false)
                    }
                } else {
                    // An inactive kid is added only after ActivateKidBS calls back.
                    activity?.supportFragmentManager?.let { fm ->
                        ActivateKidBS(it, MODE_ACTIVATION.STORY) {
                            (context as PostRecordActivity).let { rec ->
                                rec.postRecord()?.kidsSettings?.add(KidSetting(it.id!!, it.mainChest?.id))
                                rec.postRecord()?.loadFragment(false)
                            }
                        }.show(fm, "activateKid")
                    }

                }
                // The list is queried again and the adapter rebuilt right after the click, without
                // waiting for the activation sheet.
                loadList(context)
            }
        }
        kidsList.layoutManager = LinearLayoutManager(context)
        kidsList.adapter = adapter
        addDecoration(context)

    }

    private fun initViews(view: View) {
        kidsList = view.findViewById(R.id.kids_list)
        sendToAnotherKid = view.findViewById(R.id.send_to_another_kid)
    }

    /**
     * Casts any Activity, so a host other than PostRecordActivity throws ClassCastException.
     */
    internal fun Activity.postRecord() = (this as PostRecordActivity)
}
