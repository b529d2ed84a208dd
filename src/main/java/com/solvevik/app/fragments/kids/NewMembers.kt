/*
 * Shows the pending members of one kid. Once the layout is inflated, the views are bound and
 * labelled with the kid's first name. Then the kid's users whose type is "prospect" are listed
 * through NewMemberAdapter. The kid and the callback come in through the constructor and are read
 * only while the view is being set up. The callback is wrapped into the adapter's action lambda.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.Core

class NewMembers(
    var kid: Kid? = null,
    var callback: (() -> Unit)? = null,
) : Fragment() {

    lateinit var button: MaterialButton
    lateinit var description: TextView
    lateinit var list: RecyclerView
    lateinit var listEmpty: LinearLayout
    lateinit var loader: ProgressBar
    lateinit var title: TextView
    lateinit var viewFlipper: ViewFlipper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before loadList, because loadList reads the list property that
        // initViews assigns.
        initViews(view)
        loadList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.list_with_button, container, false)
    }

    private fun initViews(view: View){
        button = view.findViewById(R.id.button)
        list = view.findViewById(R.id.list)
        title = view.findViewById(R.id.title)
        loader = view.findViewById(R.id.loader)
        listEmpty = view.findViewById(R.id.list_empty)
        viewFlipper = view.findViewById(R.id.viewFlipper)
        description = view.findViewById(R.id.description)

        val handShake: LottieAnimationView = view.findViewById(R.id.hand_shake)
        // Without an attached context none of this block runs, so the labels, animation and
        // divider stay unset.
        context?.let {
            description.text = it.getString(R.string.new_members_description, kid?.firstname)
            description.isVisible = true
            button.isVisible = false
            title.text = it.getString(R.string.new_members_title, kid?.firstname)
            handShake.isVisible = true
            handShake.playAnimation()
            addDecoration(it)
        }
    }

    private fun loadList(){
        // A null kid or null kidUsers leaves prospects null, and the adapter is then set to null,
        // so the list shows no rows.
        val prospects = kid?.kidUsers?.filter {
            it.kidUserType == "prospect"
        }
        context?.let {
            list.adapter = prospects?.let { items ->
                NewMemberAdapter(items, kid, it) {
                    // The adapter's action only forwards to the fragment's callback, which may be
                    // null.
                    callback?.invoke()
                }
            }
            list.layoutManager = LinearLayoutManager(it)
        }
    }

    private fun addDecoration(context: Context) {
        // The divider colour comes from gray_divider; the numeric and boolean arguments are
        // interpreted by DividerItemDecorator.
        val itemDecorator = Core.Companion.DividerItemDecorator(
            context,
            R.color.gray_divider,
            1,
            26,
            true
        )
        list.addItemDecoration(itemDecorator)
    }
}
