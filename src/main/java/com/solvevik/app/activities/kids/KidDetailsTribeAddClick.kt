/*
 * Click listener for the tribe add button that opens the TribeBS bottom sheet for the activity's
 * kid through the activity's support fragment manager.
 */
package com.solvevik.app.activities.kids

import android.view.View
import com.solvevik.app.bottomSheet.TribeBS
import com.solvevik.app.component.RecyclerViewWithEmptyState
import com.solvevik.app.fragment.Kid
import com.solvevik.app.fragment.Purchase
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

internal class KidDetailsTribeAddClick(
    private val state: RecyclerViewWithEmptyState, private val details: KidDetails, private val kid: Kid?, private val adapter: SectionedRecyclerViewAdapter, private val purchase: Purchase?
): View.OnClickListener {

    override fun onClick(view: View) {
        // details.kid is read when the click happens, not when the listener is built.
        TribeBS.newInstance(details.kid).show(details.supportFragmentManager, "")
    }
}
