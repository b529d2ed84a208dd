/*
 * Shows a growing list of video messages. The owner appends each fetched page with addItems.
 * Binding the last row calls onLoadMore at most once per list size, and that call is how the next
 * page is requested. Each row shows its story's book and a play button that opens
 * PlayerVideoMessage with the message's ids and video URL.
 */
package com.solvevik.app.fragments.gifts

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.VideoMessageGiftQuery
import com.solvevik.app.fragments.kids.VideoReceivedAdapterHolder
import com.solvevik.app.utils.Core

/** The video messages sent by the kids, a page at a time: reaching the last one asks for the next page. */
class GiftsAdapter(
    val context: Context,
    val items: MutableList<VideoMessageGiftQuery.MyVideoMessage>,
    val onLoadMore: () -> Unit
) : RecyclerView.Adapter<VideoReceivedAdapterHolder>() {
    /**
     * Holds the list size at which onLoadMore last fired; -1 means never, so the first bind of a
     * last row asks.
     */
    private var loadRequestedAt = -1

    fun addItems(newItems: List<VideoMessageGiftQuery.MyVideoMessage>) {
        // Inserting after the old end lets RecyclerView add only the new rows. An empty page
        // notifies nothing and leaves the size unchanged, so the guard below asks no more.
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoReceivedAdapterHolder {
        return VideoReceivedAdapterHolder(LayoutInflater.from(context).inflate(R.layout.record_items_received, parent, false))
    }

    override fun onBindViewHolder(holder: VideoReceivedAdapterHolder, position: Int) {
        val message = items[position].fragments().videoMessage()
        val book = message.story()?.book()
        // Recycled rows come from a layout with a delete button, so it is hidden on every bind.
        holder.deleteBtn.visibility = View.GONE
        holder.title.text = if (book != null) context.getString(R.string.p10_gift_title, book.title()) else ""
        holder.subtitle.text = context.getString(R.string.p10_gift_subtitle)
        Core.loadImage(context, "", book?.urlToCover(), holder.image)
        holder.playBtn.setOnClickListener {
            val intent = Intent(context, PlayerVideoMessage::class.java)
            // kidId is the first chest item's chest id, or an empty string when there is none.
            intent.putExtra("kidId", message.chestItems()?.firstOrNull()?.chest()?.id() ?: "")
            intent.putExtra("videoMessageId", message.id())
            intent.putExtra("storyId", message.story()?.id())
            intent.putExtra("url", message.urlToVideoMessageVideo())
            context.startActivity(intent)
        }
        // Fires once per size. For example, with 20 items, binding row 19 sets loadRequestedAt to
        // 20 and asks for more. Rebinding row 19 while the size is still 20 does nothing. Once
        // addItems brings the size to 40, binding row 39 asks again.
        if (position == items.size - 1 && loadRequestedAt != items.size) {
            loadRequestedAt = items.size
            onLoadMore()
        }
    }
}
