/*
 * A one-row section for a sectioned RecyclerView adapter that binds a kid's avatar and a member
 * count into a TribeHeaderHolder. Tapping the avatar card starts SelfieKid with the kid attached.
 */
package com.solvevik.app.activities.chest

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.Core
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class HeaderTribe(var kid: Kid, var context: Context) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.tribe_header)
        .build()
) {

    override fun getContentItemsTotal(): Int {
        // The row count is fixed at one, so onBindItemViewHolder never reads position.
        return 1 // number of items of this section
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        // return a custom instance of ViewHolder for the items of this section
        return TribeHeaderHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The as? cast yields null for any other holder type, so binding is skipped instead of
        // throwing.
        val viewHolder: TribeHeaderHolder? = holder as? TribeHeaderHolder

        // bind your view here
        if (viewHolder != null) {
            val urlToAvatar = kid.urlToKidAvatar
            Core.loadImage(context, "kidChest", urlToAvatar, viewHolder.image)
            // The kid property is read when the card is tapped, not when the row is bound, and is
            // sent under the extra key "kid".
            viewHolder.cardimage.setOnClickListener {
                val it = Intent(context, SelfieKid::class.java)
                it.putExtra("kid", kid)
                context.startActivity(it)
            }

            // A null kidUsers counts as 0. For example, 1 member gives member_one, while 0 or 3
            // give member_plus formatted with that count.
            val countUsers = kid.kidUsers?.count() ?: 0
            viewHolder.numberMember.text =
                if (countUsers == 1)
                    context.getString(R.string.member_one)
                else
                    context.getString(R.string.member_plus, countUsers)
        }
    }
}
