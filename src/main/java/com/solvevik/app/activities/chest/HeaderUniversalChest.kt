package com.solvevik.app.activities.chest

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class HeaderUniversalChest(var context: Context) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.chest_header)
        .build()
) {

    override fun getContentItemsTotal(): Int {
        return 1 // number of items of this section
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        // return a custom instance of ViewHolder for the items of this section
        return ChestHeaderHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }
}
