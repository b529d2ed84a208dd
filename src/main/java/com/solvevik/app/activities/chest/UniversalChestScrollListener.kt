/*
 * Asks the chest for more items when a scroll state change finds the list at its bottom and no
 * load is already running.
 */
package com.solvevik.app.activities.chest

import androidx.recyclerview.widget.RecyclerView

internal class UniversalChestScrollListener(
    private val recycler: RecyclerView,
    private val chest: UniversalChest,
    private val widthInDP: Int,
    private val nbColumn: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Load the next items once the list can no longer scroll down
        if (!recyclerView.canScrollVertically(1) && !chest.isLoading ) {
            // The isLoading check keeps repeated state changes at the bottom from starting
            // overlapping loads.
            chest.chestItems(recycler.context)
        }
    }
}
