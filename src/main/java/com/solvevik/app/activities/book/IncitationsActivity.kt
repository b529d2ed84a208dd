/*
 * Lists the user's to-do prompts. load() shows the loader, runs the query through ApolloHelper,
 * then flips to the list or to the empty view. It runs once on creation and again on each
 * "reloadUser" broadcast, so the list follows changes to the user. The flipper's children are
 * chosen by view, so the layout must hold loader, empty and list inside viewFlipper.
 */
package com.solvevik.app.activities.book

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.GetIncitationsQuery
import com.solvevik.app.R
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.FirebaseProperties

/** The to-do prompts of the user (GetIncitationsQuery), each with its action; reloaded when the user changes. */
class IncitationsActivity : CustomActivity() {
    lateinit var list: RecyclerView
    lateinit var viewFlipper: ViewFlipper
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            load()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list)
        list = findViewById(R.id.list)
        viewFlipper = findViewById(R.id.viewFlipper)
        list.layoutManager = LinearLayoutManager(this)
        // Registered before the first load so a reload request arriving meanwhile is not missed.
        registerReceiver(receiver, IntentFilter("reloadUser"))
        FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Incitation)
        load()
    }

    fun load() {
        // The loader shows again on every reload, not only the first.
        viewFlipper.displayedChild = viewFlipper.indexOfChild(findViewById(R.id.loader))
        ApolloHelper.callbackQuery(this, GetIncitationsQuery(), { data: GetIncitationsQuery.Data ->
            list.adapter = IncitationsAdapter(data.incitations(), this)
            // An empty answer shows the empty view rather than a blank list.
            val shown = if (data.incitations().isEmpty()) findViewById<android.view.View>(R.id.empty) else list
            viewFlipper.displayedChild = viewFlipper.indexOfChild(shown)
        }, {
            // A failed query also shows the empty view, so an error and "nothing to do" look the
            // same.
            viewFlipper.displayedChild = viewFlipper.indexOfChild(findViewById(R.id.empty))
        })
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
