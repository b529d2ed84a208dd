/*
 * Shows one RecyclerView row per Kid from a Realm collection. Each row is inflated from
 * simple_children and shows only the kid's avatar, loaded through Core.loadImage.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.solvevik.app.R
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

/**
 A simple list of kids, each kid item is an ImageView
 Suited for picturing a profile picture
 */
class SimpleKidAdapter(
        var items: OrderedRealmCollection<Kid>?,
        var context: Context,
        autoUpdate : Boolean) :
        RealmRecyclerViewAdapter<Kid, SimpleKidsAdapterHolder>(items, autoUpdate) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleKidsAdapterHolder {
        val rowView = LayoutInflater.from(context).inflate(R.layout.simple_children, parent, false)
        return SimpleKidsAdapterHolder(rowView)
    }

    /**
     * Reads the kid from the collection given at construction, which is the same one handed to the
     * Realm base adapter, so positions line up with its count. A null collection gives a null kid,
     * and so a null avatar URL.
     */
    override fun onBindViewHolder(holder: SimpleKidsAdapterHolder, position: Int) {
        val kid = items?.get(position)
        Core.loadImage(context, "kid", kid?.urlToKidAvatar, holder.image)
    }
}
