/*
 * A fragment that lists who a message can be sent to for the kid held in ChestKid.kid. Its list
 * shows a header section followed by that kid's users, with prospect, refused and deactivated
 * users left out. The number of grid columns comes from the screen width divided into 194dp cells.
 * Leftover width is split into equal side padding, and the header spans the full row.
 */
package com.solvevik.app.activities.chest

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import kotlin.math.roundToInt

class SendMessage : Fragment() {

    /**
     * Assigned in onViewCreated, so it must not be read before the view exists.
     */
    lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.send_message, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        list = view.findViewById(R.id.list)
        val context = context

        // Without an attached context, no adapter or layout manager is set and the list stays
        // empty.
        if (context != null) {
            FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Select_Destinataire)

            val kid = ChestKid.kid


            val sectionAdapter = SectionedRecyclerViewAdapter()

            sectionAdapter.addSection(HeaderSendMessage())
            // filterSuggestion is null when kidUsers is null, and it is passed to
            // SectionSendMessage as is.
            val filterSuggestion = kid.kidUsers?.filter {
                it.kidUserType != EnumKidUser.PROSPECT.rawValue() && it.kidUserType != EnumKidUser.REFUSED.rawValue() && it.kidUserType != EnumKidUser.DEACTIVATED.rawValue()
            }

            sectionAdapter.addSection(SectionSendMessage(filterSuggestion, kid, context))
            val dm = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            windowManager.defaultDisplay.getMetrics(dm)
            // Width is converted to dp so it can be compared with the fixed cell size.
            val widthInDP: Int = (dm.widthPixels / dm.density).roundToInt()

            val size = 194 //dp

            // Integer division drops any partial cell. For example, 411dp / 194 gives 2 columns.
            val nbcolumn = widthInDP / size

            // Continuing the example, 411 - 2 * 194 = 23dp left over, so each side gets 11dp,
            // converted back to pixels.
            val left = (widthInDP - nbcolumn * size) / 2
            left.apply {
                list.setPadding(Core.dpToPx(list.context, this.toFloat()).toInt(), 0, Core.dpToPx(list.context, this.toFloat()).toInt(), list.paddingBottom)
            }

            val gridLayout = GridLayoutManager(list.context, nbcolumn)
            gridLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Position 0 is the header section, so it spans every column. Every other item
                    // takes one cell.
                    if (position == 0)
                        return nbcolumn

                    return 1
                }
            }
            list.layoutManager = gridLayout

            list.adapter = sectionAdapter

        }


    }
}
