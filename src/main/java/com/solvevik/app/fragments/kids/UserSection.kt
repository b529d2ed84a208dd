/*
 * Shows a list of kid users as one section of a sectioned RecyclerView adapter, filling each
 * UserAdapterHolder row with the user's avatar, full name, surname and a role badge. If supervisor
 * is true, tapping a row packs the row's user and kid-user data into serializable objects and
 * opens TribeDetails with the kid. Otherwise the rows cannot be clicked or focused. Rows for
 * unconfirmed users show a mail icon and are dimmed.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.activities.kids.TribeDetails
import com.solvevik.app.fragment.Kid
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.Core

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

import java.io.Serializable

/**
 * items is a var, so the list can be swapped. The section reads its size each time the adapter
 * asks for it.
 */
class UserSection(
    var items: List<Kid.KidUser>,
    val kid: com.solvevik.app.content.Kid,
    val context: Context,
    val currentUserId: String?,
    val purchaseUserId: String?,
    val supervisor: Boolean
) : Section(
    SectionParameters.builder().itemResourceId(R.layout.list_user_photo)
        .build()
) {

    override fun getContentItemsTotal(): Int {
        return items.size
    }

    /**
     * Each bind sets every visibility, alpha and badge value the row uses. Holders are recycled,
     * so a value left unset would carry over from another row.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val command = items[position]
        Core.loadImage(
            context,
            "adulte",
            command.fragments().kidUsers().user().fragments().user().urlToUserAvatar(),
            (holder as UserAdapterHolder).image
        )
        // title is nullable, so the name is only set when the holder has a title view.
        if (holder.title != null) {
            holder.title?.text =
                if (currentUserId == command.fragments().kidUsers().user().fragments().user().id())
                    context.getString(
                        R.string.you,
                        command.fragments().kidUsers().user().fragments().user().firstname() + " " + command.fragments().kidUsers().user().fragments().user().lastname()
                    )
                else
                    command.fragments().kidUsers().user().fragments().user().firstname() + " " + command.fragments().kidUsers().user().fragments().user().lastname()
        }

        holder.subtitle.visibility = View.VISIBLE
        holder.subtitle.text = command.fragments().kidUsers().surname()

        // Without supervisor rights, the icon is hidden and both main_view and view are made
        // non-clickable and non-focusable.
        if (!supervisor) {
            holder.icon.visibility = View.GONE
            holder.main_view.isClickable = false
            holder.main_view.isFocusable = false
            holder.view.isClickable = false
            holder.view.isFocusable = false
        } else {
            holder.main_view.setOnClickListener {
                val i = Intent(context, TribeDetails::class.java)
                val kidUserType = command.fragments().kidUsers().kidUserType()
                val kidUserId = command.fragments().kidUsers().id()
                val userId = command.fragments().kidUsers().user().fragments().user().id()
                val userFirstname = command.fragments().kidUsers().user().fragments().user().firstname()
                val userLastname = command.fragments().kidUsers().user().fragments().user().lastname()
                val userImage = command.fragments().kidUsers().user().fragments().user().urlToUserAvatar()
                // The extras are built inside the listener. They come from this row's command and
                // from the section's kid when the tap happens.
                val user = UserSerializable(
                    userId,
                    userFirstname,
                    userLastname,
                    userImage
                )
                val kid_id = kid.id
                val kidUserSerializable = KidUserSerializable(
                    kidUserId,
                    user,
                    kid_id,
                    kidUserType,
                    command.fragments().kidUsers().surname()
                )
                i.putExtra("kid", kid as Serializable)
                i.putExtra("kidUserSerializable", kidUserSerializable as Serializable)
                context.startActivity(i)
            }
        }

        holder.icon_mail.visibility = if (command.fragments().kidUsers().user().fragments().user().confirmed()) View.GONE else View.VISIBLE
        // Alpha is reset to 1 before the confirmed check because a recycled holder may still be at
        // 0.3 from an earlier row.
        holder.main_view.alpha = 1f
        if (!command.fragments().kidUsers().user().fragments().user().confirmed()) {
            holder.main_view.alpha = 0.3f
        }

        // The badge depends on the kid user type. SUPERVISOR shows a verified icon and GUEST_STAR
        // shows a heart, both tinted with colorPrimary. DEACTIVATED shows a block icon tinted
        // black and also dims the row. For example, a confirmed but deactivated user ends at alpha
        // 0.3.
        when (command.fragments().kidUsers().kidUserType()) {
            EnumKidUser.SUPERVISOR -> {
                holder.iconSecond.setImageResource(R.drawable.ic_verified_user_black_24dp)
                holder.iconSecond.imageTintList = holder.iconSecond.context.getColorStateList(R.color.colorPrimary)
                holder.iconSecond.visibility = View.VISIBLE
            }
            EnumKidUser.GUEST_STAR -> {
                holder.iconSecond.setImageResource(R.drawable.ic_baseline_favorite_24)
                holder.iconSecond.imageTintList = holder.iconSecond.context.getColorStateList(R.color.colorPrimary)
                holder.iconSecond.visibility = View.VISIBLE
            }
            EnumKidUser.DEACTIVATED -> {
                holder.iconSecond.setImageResource(R.drawable.ic_block_black_24dp)
                holder.iconSecond.imageTintList = holder.iconSecond.context.getColorStateList(android.R.color.black)
                holder.iconSecond.visibility = View.VISIBLE
                holder.main_view.alpha = 0.3f
            }
            else -> {
                // Any other type hides the badge, so a recycled row does not keep an earlier row's
                // icon.
                holder.iconSecond.visibility = View.GONE

            }
        }
    }

    /**
     * Wraps each inflated list_user_photo view in a UserAdapterHolder. onBindItemViewHolder casts
     * to this type.
     */
    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return UserAdapterHolder(view)
    }
}
