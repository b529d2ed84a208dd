package com.solvevik.app.activities.chest

import android.content.Context
import android.os.Handler

import com.solvevik.app.GetUniversalChestQuery

// Receives the loaded chest data and handles it on the main thread
internal class ChestItemsLoaded(
    val chest: UniversalChest,
    val context: Context,
    val listItems: List<UniversalChest.Child>
    ) : (GetUniversalChestQuery.Data?) -> Unit {
    override fun invoke(data: GetUniversalChestQuery.Data?) {
        val handler = Handler(context.mainLooper)
        val mChest = ChestItemsRunnable(this, data)
        handler.post(mChest)
    }
}
