/*
 * Shows the third step of posting a record as two lists of kids read from the default Realm: kids
 * whose id is in the host PostRecordActivity's idsKids, and all other kids. Choosing another kid
 * adds a KidSetting to the host's kidsSettings, first activating it through a bottom sheet if it
 * is inactive, and asks the host to reload. Tapping a listed kid opens CustomizeKidRecord for a
 * result, which updates or removes the matching KidSetting before the lists and the host are
 * reloaded. All shared state (idsKids, kidsSettings, story) lives in the host activity.
 */
package com.solvevik.app.fragments.postrecord

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.record.CustomizeKidRecord
import com.solvevik.app.activities.record.KidSetting
import com.solvevik.app.activities.record.PostRecordActivity
import com.solvevik.app.adapter.ChooseAnotherKid2Adapter
import com.solvevik.app.adapter.KidsPostRecordAdapter
import com.solvevik.app.bottomSheet.ActivateKidBS
import com.solvevik.app.bottomSheet.AddKidBS
import com.solvevik.app.bottomSheet.MODE_ACTIVATION
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core

import io.realm.Realm
import io.realm.Sort

class PostRecordStep3 : Fragment(){

    lateinit var kidsList:RecyclerView
    lateinit var sendToAnotherKid:MaterialButton
    lateinit var otherKidsList:RecyclerView
    val ADD_CHILDREN = 1000
    /**
     * Request code for CustomizeKidRecord, matched again in onActivityResult.
     */
    val SETTING_CHILDREN = 2000

    // The hosting activity is always a PostRecordActivity
    fun postRecord(it:Activity):PostRecordActivity{
        // Unchecked cast: any other host activity throws ClassCastException here.
        return it as PostRecordActivity
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.post_record_step3,container,false)

        initViews(view)

        // Listeners and lists are only set up while a context exists; otherwise the inflated view
        // is returned empty.
        context?.let {ctx->

            sendToAnotherKid.setOnClickListener {
                activity?.supportFragmentManager?.let {
                    // Only an active kid gets a KidSetting (its id plus its main chest id), but
                    // the host fragment is reloaded with true in either case.
                    AddKidBS("",MODE_ACTIVATION.STORY){ kid ->
                        if (kid.active == true){
                            this.postRecord(ctx as PostRecordActivity).kidsSettings?.add(KidSetting(kid.id!!,kid.mainChest?.id))
                        }
                        this.postRecord(ctx as PostRecordActivity).loadFragment(true)
                    }.show(it,"addKid")
                }
            }

            loadLists(ctx)
        }
        return view
    }

    private fun addDecoration(context: Context){
        val itemDecorator = Core.Companion.DividerItemDecorator(context, R.color.gray_divider, 1)
        kidsList.addItemDecoration(itemDecorator)
        otherKidsList.addItemDecoration(itemDecorator)
    }

    fun loadLists(context: Context){
        // Every kid not listed in the host's idsKids, for the second list.
        val otherKids = Realm.getDefaultInstance()
            .where(Kid::class.java)
            .not().`in`("id",activity?.let {
                this.postRecord(it).idsKids
            })
            .findAll()
            .sort("firstName")
            .sort("active",Sort.DESCENDING)

        // Kids without an id are ignored; an active kid gets its KidSetting at once, while an
        // inactive one opens ActivateKidBS, whose callback adds the setting and reloads the host.
        val otherKidsAdapter = ChooseAnotherKid2Adapter(otherKids,context,true){ kid ->
            kid.id?.let {kid_id ->
                if (kid.active == true){
                    this.postRecord(context as PostRecordActivity).kidsSettings?.add(KidSetting(kid.id!!,kid.mainChest?.id))
                }else{
                    this.activity?.supportFragmentManager?.let {
                        ActivateKidBS(kid,MODE_ACTIVATION.STORY){kid ->
                            this.postRecord(context as PostRecordActivity).kidsSettings?.add(KidSetting(kid.id!!,kid.mainChest?.id))
                            this.postRecord(context as PostRecordActivity).loadFragment(true)
                        }.show(it,"activateKid")
                    }
                }
                // Both lists are rebuilt right after the tap, before any activation sheet has
                // closed.
                loadLists(context)
            }
        }
        otherKidsList.layoutManager = LinearLayoutManager(context)
        otherKidsList.adapter = otherKidsAdapter


        // Kids whose id is in idsKids, shown in the first list with clickItem as their tap
        // handler.
        val usedKids = Realm.getDefaultInstance().where(Kid::class.java)
            .`in`("id",activity?.let {
                this.postRecord(it).idsKids
            })
            .findAll()
        val kidsAdapter = KidsPostRecordAdapter(usedKids,context, clickItem(),true)
        kidsList.layoutManager = LinearLayoutManager(context)
        kidsList.adapter = kidsAdapter

        // Runs on every loadLists call, so each call adds one more divider decoration to both
        // lists.
        addDecoration(context)

    }

    private fun initViews(view: View) {
        kidsList = view.findViewById(R.id.kids_list)
        sendToAnotherKid = view.findViewById(R.id.send_to_another_kid)
        otherKidsList = view.findViewById(R.id.other_kids_list)
    }


    /**
     * Opens customization only when the tapped kid already has a KidSetting in the host and the
     * host has a story; otherwise the tap does nothing.
     */
    private fun clickItem() : (Kid)-> Unit{
        return { kid ->
            val currentKidSetting = activity?.let { this.postRecord(it).kidsSettings?.find { it.kid_id == kid.id } }
            currentKidSetting?.let {currentKidSetting ->
                val story = activity?.let { this.postRecord(it).story }
                story?.let { story ->
                    val intent = Intent(context,CustomizeKidRecord::class.java)
                    intent.putExtra("kid",currentKidSetting)
                    // The activity receives that setting under "kid" and the story id under
                    // "story".
                    intent.putExtra("story",activity?.let { this.postRecord(it).story?.id })
                    startActivityForResult(intent,SETTING_CHILDREN)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from the customization screen is handled; a cancel leaves kidsSettings
        // untouched.
        if (requestCode == SETTING_CHILDREN){
            if (resultCode == Activity.RESULT_OK){

                // The returned setting's date, birth flag and start/end video fields are copied
                // onto the existing entry with the same kid_id, so the host keeps the same object;
                // with no match nothing changes.
                val currentKidSetting = data?.getSerializableExtra("currentKidSetting") as? KidSetting
                currentKidSetting?.let {
                    activity?.let { this.postRecord(it).kidsSettings?.find {
                        it.kid_id == currentKidSetting.kid_id
                    } }?.let {
                        it.current_date = currentKidSetting.current_date
                        it.isCurrent_dateBirth = currentKidSetting.isCurrent_dateBirth
                        it.hasVideoStart = currentKidSetting.hasVideoStart
                        it.hasVideoEnd = currentKidSetting.hasVideoEnd
                        it.idVideoStart = currentKidSetting.idVideoStart
                        it.idVideoEnd = currentKidSetting.idVideoEnd
                    }
                }

                // Removes the first host setting whose kid_id matches; with no match, find yields
                // null and null is passed to remove.
                val deleteCurrentKidSetting = data?.getSerializableExtra("deleteCurrentKidSetting") as? KidSetting
                deleteCurrentKidSetting?.let {
                    activity?.let{
                        this.postRecord(it).kidsSettings
                    }?.remove(activity?.let {
                        this.postRecord(it).kidsSettings
                    }?.find {
                        it.kid_id == deleteCurrentKidSetting.kid_id
                    })
                }

                // Lists are rebuilt from the updated settings, then the host is reloaded with
                // false, unlike the true used after adding a kid.
                context?.let { loadLists(it) }
                activity?.let {
                    this.postRecord(it)
                }?.loadFragment(false)

            }
        }
    }
}
