/*
 * Shows a message screen with one action button, built from the list_with_button layout. The
 * constructor values set the title, description, button label, optional button icon, click
 * callback and whether a hand animation plays. onCreateView inflates the layout, then
 * onViewCreated binds every view and applies those values, so the view fields are usable only
 * after onViewCreated. The list is always hidden and the description always shown.
 */
package com.solvevik.app.fragments.kids

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.fragment.KidUsers

/**
 * Every value is nullable with a default, so the fragment can be built with no arguments; a null
 * title or text leaves that TextView empty.
 */
class UserManager(
    var kidUser: KidUsers? = null,
    var textS: String? = null,
    var titleS: String? = null,
    var titleBtn: String? = null,
    var iconButton: Int? = null,
    var callback: (() -> Unit)? = null,
    var showHand: Boolean? = null
) :
    Fragment() {

    lateinit var loader: ProgressBar
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var button: MaterialButton
    lateinit var list: RecyclerView
    lateinit var listEmpty: LinearLayout
    lateinit var viewFlipper: ViewFlipper
    lateinit var hand_shake: LottieAnimationView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.list_with_button, container, false)
    }

    /**
     * The lateinit fields below are assigned only here, so reading them before onViewCreated
     * throws.
     */
    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        list = view.findViewById(R.id.list)
        title = view.findViewById(R.id.title)
        description = view.findViewById(R.id.description)
        loader = view.findViewById(R.id.loader)
        listEmpty = view.findViewById(R.id.list_empty)
        viewFlipper = view.findViewById(R.id.viewFlipper)
        hand_shake = view.findViewById(R.id.hand_shake)
        // Without an attached context nothing is configured, and the layout keeps its default
        // texts and visibility.
        context?.let { context ->
            button.text = titleBtn
            iconButton?.let { icon ->
                button.icon = context.getDrawable(icon)
            }
            // The callback is read at click time, so replacing it after setup still takes effect.
            button.setOnClickListener {
                callback?.invoke()
            }
            // Sets the button's top margin to zero.
            val l = button.layoutParams as ViewGroup.MarginLayoutParams
            l.topMargin = 0
            button.layoutParams = l
            list.visibility = View.GONE
            title.text = titleS
            description.text = textS
            description.visibility = View.VISIBLE
            // A null or false showHand leaves the animation view as the layout defines it.
            if (showHand == true) {
                hand_shake.visibility = View.VISIBLE
                hand_shake.playAnimation()
            }
        }
    }

}
