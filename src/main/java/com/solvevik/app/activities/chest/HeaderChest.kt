/*
 * Builds the one-row section at the top of a kid's chest. On each bind it loads the kid's avatar
 * through Core.loadImage and fills the title from a string resource formatted with the kid's first
 * name.
 */
package com.solvevik.app.activities.chest

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.Core
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/** The top of the kid's chest: the kid's avatar and name. */
class HeaderChest(var kid: Kid, var context: Context) : Section(SectionParameters.builder().itemResourceId(R.layout.chest_kid_header).build()) {

    override fun getContentItemsTotal(): Int = 1

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = ChestHeaderHolder(view)

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding runs again when the row is recycled, so the avatar is reloaded each time it
        // scrolls back into view.
        Core.loadImage(context, "kidChest", kid.urlToKidAvatar, holder.itemView.findViewById<ImageView>(R.id.image))
        // The first name is inserted into the p11_chest_title format string.
        holder.itemView.findViewById<TextView>(R.id.title).text = context.getString(R.string.p11_chest_title, kid.firstname)
    }
}
