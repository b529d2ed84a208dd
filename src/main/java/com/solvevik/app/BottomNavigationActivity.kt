package com.solvevik.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The adult area's host, behind the parental gate: a tab per part of the adult area. */
class BottomNavigationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_navigation_activity)
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        navigation.setOnItemSelectedListener { item -> show(item.itemId) }
        navigation.menu.findItem(navigation.selectedItemId)?.let { show(it.itemId) }
    }

    /** Shows the tab's screen. */
    private fun show(itemId: Int): Boolean = false
}
