/*
 * Shows one adult of a kid's tribe with the stories this adult put in the kid's chest. The kid and
 * the adult come as serialized extras. A header section is shown at once. A GetChestItemsQuery
 * filtered by this adult and by stories then adds the chest section when its answer arrives.
 */
package com.solvevik.app.activities.chest

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.api.Input
import com.solvevik.app.GetChestItemsQuery
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.content.User
import com.solvevik.app.type.EnumFilterItem
import com.solvevik.app.utils.ApolloHelper
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/** One adult of the kid's tribe and the stories this adult put in the kid's chest. */
class MyTribeDetails : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.universal_chest)
        // Both casts throw if the "kid" or "user" extra is missing, so callers must always pass
        // them.
        val kid = intent.getSerializableExtra("kid") as Kid
        val user = intent.getSerializableExtra("user") as User
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        val sectionAdapter = SectionedRecyclerViewAdapter()
        // A missing "surname" extra shows as an empty string.
        sectionAdapter.addSection(HeaderTribeDetail(kid, user, intent.getStringExtra("surname") ?: "", this))
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = sectionAdapter

        // kid.id must be set (!! throws otherwise). The author is the user's id and the filter is
        // STORY; the two absent inputs are not sent.
        val query = GetChestItemsQuery(kid.id!!, Input.fromNullable(user.id), Input.absent(), Input.fromNullable(EnumFilterItem.STORY), Input.absent())
        ApolloHelper.callbackQuery(this, query, { data: GetChestItemsQuery.Data ->
            val items = data.kid().chests().flatMap { c -> c.chestItems().map { it.fragments().chestItem() } }
            // The callback may run off the main thread, so the section is added on the UI thread.
            runOnUiThread {
                // Added after the header, so the stories always come below it.
                sectionAdapter.addSection(SectionChest(items, kid, false, this))
                sectionAdapter.notifyDataSetChanged()
            }
        })
    }
}
