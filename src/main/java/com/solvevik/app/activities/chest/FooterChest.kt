/*
 * Adds a one-row section with a fixed layout, which ChestItemsRunnable adds under the name
 * "loading" while more pages may follow.
 */
package com.solvevik.app.activities.chest

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/** The "loading more" row at the end of a chest. */
class FooterChest : Section(SectionParameters.builder().itemResourceId(R.layout.chest_footer).build()) {

    override fun getContentItemsTotal(): Int = 1

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = ChestHeaderHolder(view)

    /**
     * The layout needs no data, so binding does nothing.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
