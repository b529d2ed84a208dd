/*
 * Shows a picker of kids that can be linked to a purchase, limited to the chest slots the purchase
 * still has free. After the view is inflated, initViews binds the widgets, computes the free
 * slots, and attaches a list adapter. The adapter's listener keeps currentSelectedItems, the title
 * count and the enabled states in step with each check and uncheck. The validate button reads
 * currentSelectedItems, sends the purchase's existing chest ids plus the selected kids' main chest
 * ids in one LinkChestsToPurchaseMutation, and then calls dismiss on dialog. callback fires after
 * that mutation answers, or after a kid is added through the "other kid" sheet.
 */
package com.solvevik.app.bottomSheet.addkidproduct

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.solvevik.app.LinkChestsToPurchaseMutation
import com.solvevik.app.R
import com.solvevik.app.adapter.ChooseKidsPurchaseAdapter
import com.solvevik.app.adapter.OnItemCheckKidPurchaseListener
import com.solvevik.app.bottomSheet.AddKidBS
import com.solvevik.app.bottomSheet.CustomBSFragment
import com.solvevik.app.fragment.KidPurchase
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.utils.ApolloHelper

class AddKidToProduct(
    var purchase: Purchase? = null,
    var listKid: List<KidPurchase>? = null,
    var callback: (()->Unit)? = null,
    var dialog: CustomBSFragment? = null
) : Fragment() {

    lateinit var titleList: TextView
    lateinit var list: RecyclerView
    lateinit var validList: MaterialButton
    private lateinit var listPart: LinearLayout
    private lateinit var other_kid: MaterialButton
    /**
     * Reset to empty in initViews, filled and emptied by the adapter listener, and read by the
     * validate click handler.
     */
    lateinit var currentSelectedItems: MutableList<KidPurchase>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_add_kid_to_product, container, false)
    }

    /**
     * The response content is ignored, so callback runs whenever the helper invokes its response
     * lambda. Posting to a Handler on the main looper makes callback run on the main thread. With
     * no context, no request is made.
     */
    private fun addChestsToPurchase(idPurchase: String, listIds: List<String>){
        context?.let { context ->
            ApolloHelper.callbackMutation(
                context,
                LinkChestsToPurchaseMutation(
                    idPurchase,
                    listIds
                ),
                { response ->
                    Handler(
                        context.mainLooper
                    ).post {
                        callback?.invoke()
                    }
                }
            )
        }
    }

    fun initViews(view: View) {
        titleList = view.findViewById(R.id.titleList)
        list = view.findViewById(R.id.list)
        listPart = view.findViewById(R.id.list_part)
        validList = view.findViewById(R.id.validList)
        other_kid = view.findViewById(R.id.other_kid)
        currentSelectedItems = mutableListOf()
        // Every click listener and the list setup are installed only while the fragment has a
        // context.
        context?.let { context ->
            other_kid.setOnClickListener {
                // The current sheet is closed before AddKidBS opens, and AddKidBS then calls the
                // same callback when it finishes. The cast requires the host context to be an
                // AppCompatActivity, otherwise it throws ClassCastException.
                dialog?.dismiss()
                AddKidBS(""){
                    callback?.invoke()
                }.show((context as AppCompatActivity).supportFragmentManager, "addKid")
            }
            val chestLimit = purchase?.product()?.fragments()?.product()?.chestsLimit()
            val chestSize = purchase?.chests()?.size
            // If the limit or the chest list is missing, the title and list stay unset, but the
            // validate button is still wired.
            if (chestLimit != null && chestSize != null) {
                // Number of chest slots still free on this purchase
                val nbKidToAdded = chestLimit - chestSize
                titleList.text = context.resources.getQuantityString(R.plurals.add_kid_to_product, nbKidToAdded, nbKidToAdded)
                list.apply {
                    if(!listKid.isNullOrEmpty()) {
                        listPart.visibility = View.VISIBLE
                        adapter =
                            ChooseKidsPurchaseAdapter(listKid!!, this.context, object : OnItemCheckKidPurchaseListener {
                                // Starts at the free slot count, drops on each check and rises on
                                // each uncheck. With 2 free slots, checking two kids brings it to
                                // 0 and disables further checks.
                                var nbSelected = nbKidToAdded
                                override fun onItemCheck(item: KidPurchase) {
                                    // A kid is recorded only while a slot remains.
                                    if(nbSelected > 0){
                                        currentSelectedItems.add(item)
                                    }
                                    nbSelected--
                                    titleList.text = list.resources.getQuantityString(R.plurals.add_kid_to_product, nbSelected, nbSelected)
                                    (list.adapter as ChooseKidsPurchaseAdapter).setEnabledCheck(nbSelected > 0)
                                    // Validation is possible only once at least one kid is
                                    // selected.
                                    validList.isEnabled = currentSelectedItems.size > 0
                                }

                                override fun onItemUncheck(item: KidPurchase) {
                                    currentSelectedItems.remove(item)
                                    nbSelected++
                                    (list.adapter as ChooseKidsPurchaseAdapter).setEnabledCheck(nbSelected > 0)
                                    titleList.text = list.resources.getQuantityString(R.plurals.add_kid_to_product, nbSelected, nbSelected)
                                    validList.isEnabled = currentSelectedItems.size > 0
                                }
                            })
                        (list.adapter as ChooseKidsPurchaseAdapter).setEnabledCheck(nbKidToAdded > 0);
                        layoutManager = LinearLayoutManager(this.context)
                    }else listPart.visibility = View.GONE
                }
            }
            validList.setOnClickListener {
                // The mutation receives the full chest set, existing ids first, then the selected
                // ones. For example, existing [a] with a selected kid whose main chest is b gives
                // [a, b].
                val listIds = purchase?.chests()?.map { it.id() }?.toMutableList()
                val listCurrentIds = mutableListOf<String>()
                currentSelectedItems.forEach { item ->
                    listCurrentIds.add(item.mainChest().fragments().chest().id())
                }
                listIds?.addAll(listCurrentIds)
                listIds?.let { ids ->
                    purchase?.let {
                        addChestsToPurchase(it.id(), ids)
                    }
                }
                // The sheet is dismissed even when purchase is null and nothing is sent.
                dialog?.dismiss()
            }
        }
    }
}
