/*
 * Hosts one kid's tabs: a CustomNavigationBar reports the chosen key to onSelected, which swaps a
 * new MyTribe, SendMessage or MyChest fragment into R.id.content. The kid being shown lives in a
 * static companion field that callers fill before starting this activity. The last chosen key is
 * kept in current, so a "reloadKid" broadcast can rebuild that same tab.
 */
package com.solvevik.app.activities.chest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solvevik.app.R
import com.solvevik.app.component.CustomNavigationBar
import com.solvevik.app.component.OnSelectedItem
import com.solvevik.app.content.Kid

/** The chosen kid's area: chest, tribe and message tabs. */
class ChestKid : AppCompatActivity(), OnSelectedItem {
    /**
     * Shared by every ChestKid instance. Being lateinit, reading it before any caller assigns it
     * throws.
     */
    companion object {
        lateinit var kid: Kid
    }

    /**
     * The key of the tab on screen. It starts on the chest tab and is updated by onSelected, so a
     * reload reopens the tab the kid was on.
     */
    var current = "item_chest"

    // a new avatar (SelfieKid) or other kid change: show the current tab again
    private val reloadKid = object : BroadcastReceiver() {
        // Rebuilding through onSelected swaps in a fresh fragment instance for the current tab.
        override fun onReceive(context: Context, intent: Intent) = onSelected(current)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chest_kid)
        findViewById<CustomNavigationBar>(R.id.navigation).setOnSelected(this)
        // Asks the bar to select the starting tab.
        select(current)
        val filter = IntentFilter("reloadKid")
        // RECEIVER_NOT_EXPORTED exists only from API 33 and keeps other apps from sending
        // "reloadKid" here. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(reloadKid, filter, RECEIVER_NOT_EXPORTED) else registerReceiver(reloadKid, filter)
    }

    fun select(item: String) = findViewById<CustomNavigationBar>(R.id.navigation).select(item)

    override fun onSelected(item: String) {
        current = item
        // Any key other than the two listed, "item_chest" included, opens MyChest.
        val tab = when (item) {
            "item_tribe" -> MyTribe()
            "item_send_message" -> SendMessage()
            else -> MyChest()
        }
        // Allowing state loss means a broadcast-triggered switch after the state is saved does not
        // throw, although that switch may not survive a restore.
        supportFragmentManager.beginTransaction().replace(R.id.content, tab).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate and is done before the activity is torn down.
        unregisterReceiver(reloadKid)
        super.onDestroy()
    }
}
