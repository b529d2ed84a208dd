/*
 * Lists ChestItems with the story's book title, a surname and the sender's avatar. Play is handed
 * to a VideoReceivedAdapter built with null as its first argument and used here only for play, so
 * playback behaves as it does there. addItem appends one item and notifies only its row.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.ChestItem
import com.solvevik.app.utils.Core

/** The stories an adult sent to a kid (VideoSended); plays them like the received ones, licence check included. */
class RecordItemAdapter(
    var items: MutableList<ChestItem>,
    val kid: Kid?,
    val context: Context,
    val onRemoved: (Int) -> Unit
) : RecyclerView.Adapter<VideoReceivedAdapterHolder>() {
    private val player = VideoReceivedAdapter(null, kid, context)

    fun addItem(elem: ChestItem) {
        items.add(elem)
        notifyItemInserted(items.size - 1)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoReceivedAdapterHolder =
        VideoReceivedAdapterHolder(LayoutInflater.from(context).inflate(R.layout.record_items_received, parent, false))

    override fun onBindViewHolder(holder: VideoReceivedAdapterHolder, position: Int) {
        val item = items[position]
        // Items that are not stories give null here, so their title gets a null argument and their
        // play button does nothing.
        val story = (item.item() as? ChestItem.AsStory)?.fragments()?.storylight()
        holder.deleteBtn.visibility = View.GONE
        holder.title.text = context.getString(R.string.video_received_item_story_title, story?.book()?.title())
        // Prefers the surname stored on the item, then the adapter's kid's first name, and gives
        // null when kid is null too.
        holder.subtitle.text = item.kidUserSurname() ?: kid?.firstname
        Core.loadImage(context, "adulte", story?.user()?.fragments()?.user()?.urlToUserAvatar(), holder.image)
        holder.playBtn.setOnClickListener { story?.let { player.play(it) } }
    }
}
