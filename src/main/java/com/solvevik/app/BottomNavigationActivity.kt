package com.solvevik.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvevik.app.activities.profil.Settings
import com.solvevik.app.fragments.Kids
import com.solvevik.app.fragments.Library
import com.solvevik.app.fragments.gifts.GiftsList

/** The adult area's host, behind the parental gate: the library, the kids, the gifts, and the settings. */
class BottomNavigationActivity : AppCompatActivity() {

    /** A log-out (Settings, a lost session) closes the adult area: the app goes back to the home screen. */
    private val logout = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_navigation_activity)
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        navigation.setOnItemSelectedListener { item -> show(item.itemId) }
        if (savedInstanceState == null) show(navigation.selectedItemId)
        registerReceiver(logout, IntentFilter("logout"))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(logout)
    }

    /** Shows the tab's screen; the settings open on their own. */
    private fun show(itemId: Int): Boolean {
        val fragment: Fragment = when (itemId) {
            R.id.tab_library -> Library()
            R.id.tab_kids -> Kids()
            R.id.tab_gifts -> GiftsList()
            else -> {
                startActivity(Intent(this, Settings::class.java))
                return false
            }
        }
        supportFragmentManager.beginTransaction().replace(R.id.navigation_content, fragment).commitAllowingStateLoss()
        return true
    }
}
