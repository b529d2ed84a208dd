/*
 * A one-row section showing an adult and a kid side by side. Both avatars go through
 * Core.loadImage into a HeaderTribeDetailHolder. The adult badge prefers the given surname over
 * the user's first name.
 */
package com.solvevik.app.activities.chest

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.content.User
import com.solvevik.app.utils.Core
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class HeaderTribeDetail(var kid: Kid, var user: User, var surname: String, var context: Context) :
    Section(
        SectionParameters.builder()
            .itemResourceId(R.layout.tribe_details_header)
            .build()
    ) {

    override fun getContentItemsTotal(): Int {
        return 1 // number of items of this section
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        // return a custom instance of ViewHolder for the items of this section
        return HeaderTribeDetailHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder of another type makes the cast yield null, and nothing is bound.
        val viewHolder: HeaderTribeDetailHolder? = holder as? HeaderTribeDetailHolder

        // bind your adult and kid here
        if (viewHolder != null) {
            val userAvatar = user.urlToUserAvatar
            Core.loadImage(context, "adulte", userAvatar, viewHolder.imageAdult)

            val kidAvatar = kid.urlToKidAvatar
            Core.loadImage(context, "kidChest", kidAvatar, viewHolder.imageKid)

            // Only an exactly empty surname falls back to user.firstname. For example, a surname
            // of " " is shown as it is.
            viewHolder.badgeAdult.text =
                if (surname != "") surname else user.firstname
        }
    }

}
