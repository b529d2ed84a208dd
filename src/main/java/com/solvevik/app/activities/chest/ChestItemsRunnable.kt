package com.solvevik.app.activities.chest

import com.solvevik.app.GetUniversalChestQuery

/** Main-thread half of ChestItemsLoaded: adds one page of the cinema's stories, and the loading row if more may follow. */
internal class ChestItemsRunnable(private val outer: ChestItemsLoaded, private val data: GetUniversalChestQuery.Data?) : Runnable {
    override fun run() {
        val chest = outer.chest
        val items = data?.cinemas()?.firstOrNull()?.chests().orEmpty().flatMap { c -> c.chestItems().map { it.fragments().chestItem() } }
        chest.loadList(items)
        chest.sectionAdapter.removeSection("loading")
        if (items.size >= chest.limit) {
            chest.sectionAdapter.addSection("loading", FooterChest())
            chest.isLoading = false
            chest.offset += chest.limit
        }
    }
}
