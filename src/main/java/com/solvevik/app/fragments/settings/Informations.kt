/*
 * Shows the given user's name, email, a masked password and avatar as read-only rows, with a
 * button that opens EditUser. onCreateView inflates list_with_button. onViewCreated then flags a
 * missing avatar, wires the views through initViews, builds the rows and hands them to loadList,
 * which installs an InfoAdapter. No text is set and no rows are built while the fragment has no
 * context.
 */
package com.solvevik.app.fragments.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.profil.EditUser
import com.solvevik.app.models.User
import com.solvevik.app.utils.Core

/**
 * If user is null, every row gets a null value, and InfoAdapter shows its fallback text for each
 * one.
 */
class Informations(var user: User? = null): Fragment() {
    lateinit var button: MaterialButton
    lateinit var list: RecyclerView
    lateinit var title: TextView
    lateinit var loader: ProgressBar
    lateinit var listEmpty: LinearLayout
    lateinit var viewFlipper: ViewFlipper
    lateinit var hand_shake: LottieAnimationView
    var missing = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before initViews, which reads missing to decide whether to show and play
        // the hand_shake animation. A null user also counts as missing.
        if (this.user?.urlToUserAvatar == null){this.missing = true}
        this.initViews(view)
        this.context?.let {
            // The rows have a fixed order. The password row shows a constant mask instead of a
            // user field, and only the photo row is flagged for image loading.
            val listInfo = mutableListOf(
                InfoKid(this.getString(R.string.informations_name), this.user?.name),
                InfoKid(this.getString(R.string.informations_email), this.user?.email),
                InfoKid(this.getString(R.string.informations_password), "********"),
                InfoKid(this.getString(R.string.informations_photo), this.user?.urlToUserAvatar, true),
            )
            this.loadList(listInfo)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.list_with_button, container, false)
    }

    private fun initViews(view: View){
        this.button = view.findViewById(R.id.button)
        this.list = view.findViewById(R.id.list)
        this.title = view.findViewById(androidx.media.R.id.title)
        this.loader = view.findViewById(R.id.loader)
        this.listEmpty = view.findViewById(R.id.list_empty)
        this.viewFlipper = view.findViewById(R.id.viewFlipper)
        this.hand_shake = view.findViewById(R.id.hand_shake)
        this.context?.let { it ->
            this.button.text = it.getString(R.string.informations_user_edit)
            this.button.icon = it.getDrawable(R.drawable.ic_edit_black_24dp)
            // Starts EditUser from the context captured when the views were set up.
            this.button.setOnClickListener{ _ ->
                val i = Intent(it, EditUser::class.java)
                it.startActivity(i)
            }

            this.title.text = it.getString(R.string.informations_user_title)
            if (this.missing){
                this.hand_shake.visibility = View.VISIBLE
                this.hand_shake.playAnimation()
            }

            // The decoration is added once per view creation, because initViews runs once from
            // onViewCreated.
            this.addDecoration(it)
        }
    }
    private fun addDecoration(context: Context){
        val itemDecorator = Core.Companion.DividerItemDecorator(
            context,
            R.color.gray_divider,
            1,
            26,
            true)
        this.list.addItemDecoration(itemDecorator)
    }
    private fun loadList(listInfo: MutableList<InfoKid>){
        // The adapter inflates rows and loads images with the RecyclerView's own context, not the
        // fragment's.
        val adapterKid = InfoAdapter(listInfo, this.list.context)
        this.list.adapter = adapterKid
        this.list.layoutManager = LinearLayoutManager(this.list.context)
        // With no rows, the flipper switches to the list_empty child. Otherwise it keeps the child
        // it already shows.
        if (adapterKid.itemCount <= 0){
            this.viewFlipper.displayedChild = this.viewFlipper.indexOfChild(this.listEmpty)
        }
    }
}
