/*
 * Adds a single-row chest section shown when a kid has no story. The text names the kid held by
 * ChestKid's companion. The button asks the ChestKid screen to select its send-message item.
 */
package com.solvevik.app.activities.chest

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/** Shown when the kid's chest holds no story yet: invites the kid to send a message instead. */
class EmptyChest(val chestKid: ChestKid) : Section(SectionParameters.builder().itemResourceId(R.layout.chest_empty).build()) {

    /**
     * The section always holds exactly one row.
     */
    override fun getContentItemsTotal(): Int = 1

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = ChestHeaderHolder(view)

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.message_empty).text =
            chestKid.getString(R.string.p11_chest_empty, ChestKid.kid.firstname)
        // Selects the "item_send_message" entry of the ChestKid screen that owns this section.
        holder.itemView.findViewById<View>(R.id.button).setOnClickListener { chestKid.select("item_send_message") }
    }
}
