/*
 * Fills a sectioned RecyclerView with one header row built from the incitation_library layout.
 * Binding makes the row's button open IncitationsActivity, starts the Lottie animation and builds
 * a Material badge showing how many incitations were passed in. Whenever the frame layout is laid
 * out again, setBoundsFor places the badge against the badgeView anchor and the badge is set as
 * the frame's foreground. HeaderBookHolder supplies every view used here.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.badge.BadgeDrawable
import com.solvevik.app.R
import com.solvevik.app.activities.book.IncitationsActivity
import com.solvevik.app.content.Incitation

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class HeaderBook(
    var context: Context,
    var incitations: List<Incitation>) :
    Section(SectionParameters.builder().itemResourceId(R.layout.incitation_library).build()) {

    /**
     * The section always gives exactly one row, whatever the size of incitations, so an empty list
     * still shows the header.
     */
    override fun getContentItemsTotal(): Int {
        return 1
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder?.let {
            val itemHolder = it as HeaderBookHolder
            itemHolder.button.setOnClickListener {
                context.startActivity(Intent(context, IncitationsActivity::class.java))
            }
            // handShake is the Lottie view, so it animates on each bind.
            itemHolder.handShake.playAnimation()

            val lottieBadge = itemHolder.handShake
            val badge: BadgeDrawable = BadgeDrawable.create(lottieBadge.context)
            // The count is read at bind time, so five incitations give a badge of 5, and later
            // changes show only after the row is bound again.
            badge.number = this.incitations.size
            badge.badgeGravity = BadgeDrawable.BOTTOM_END
            badge.backgroundColor = context.resources.getColor(R.color.colorPrimary, context.theme)
            // Bounds are worked out in a layout listener because the drawing rect and the anchor's
            // position are zero until the views have been laid out.
            itemHolder.frame_layout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                setBoundsFor(badge, itemHolder.badgeView, itemHolder.frame_layout)

                itemHolder.frame_layout.foreground = badge
            }
        }
    }

    // Positions the badge relative to the anchor inside the parent's drawing area
    private fun setBoundsFor(badgeDrawable: BadgeDrawable, anchor: View, parent: ViewGroup) {
        val rect = Rect()
        // The bounds start as the parent's whole visible area, and updateBadgeCoordinates then
        // moves the badge to the anchor's corner within that parent.
        parent.getDrawingRect(rect)
        badgeDrawable.bounds = rect
        badgeDrawable.updateBadgeCoordinates(anchor, parent)
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        // The view comes from the item layout given in SectionParameters.
        return HeaderBookHolder(view!!)
    }
}
