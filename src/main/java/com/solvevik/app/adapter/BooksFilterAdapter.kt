/*
 * Adapts the books found by a search into book rows. Each bind fills the cover, title and summary
 * and wires four clicks. The row and the summary open BookDetails with the cover as a shared
 * element. Browse opens BookBrowser and record opens ChooseKid, both without a transition. open()
 * picks the transition or a plain start.
 */
package com.solvevik.app.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.GetBooksByQuery
import com.solvevik.app.R
import com.solvevik.app.activities.book.BookBrowser
import com.solvevik.app.activities.book.BookDetails
import com.solvevik.app.activities.record.ChooseKid

/** The books found by a search (GetBooksByQuery), drawn like the bookshelf rows of SectionBook. */
class BooksFilterAdapter(
    var items: List<GetBooksByQuery.Book>,
    var context: Context,
    var animate: Boolean
) : RecyclerView.Adapter<BookViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        return BookViewHolder(LayoutInflater.from(context).inflate(R.layout.book_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val book = items[position]
        holder.blurryCover.setImage(book.urlToCover())
        holder.blurryCover.setText(book.title())
        // text may be null for a layout without that view, hence the safe calls here and below.
        holder.text?.text = book.summary()
        // The row and its summary both open the details; the row view is passed so the cover can
        // be shared.
        holder.view.setOnClickListener { open(BookDetails::class.java, "extra_object", book.id(), holder.view) }
        holder.text?.setOnClickListener { open(BookDetails::class.java, "extra_object", book.id(), holder.view) }
        // A null shared view makes open() start these screens without a transition.
        holder.btnBrowse.setOnClickListener { open(BookBrowser::class.java, "book_id", book.id(), null) }
        holder.btnRecord.setOnClickListener { open(ChooseKid::class.java, "book_id", book.id(), null) }
        // With animate set, every bind fades in again, including recycled rows coming back on
        // screen.
        if (animate) holder.view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in))
    }

    private fun open(activity: Class<*>, key: String, bookId: String, sharedView: View?) {
        val intent = Intent(context, activity).putExtra(key, bookId)
        val cover = sharedView?.findViewById<View>(R.id.imageView_blurryCover)
        // The scene transition needs both a cover view in the row and an Activity context;
        // otherwise the screen opens plainly.
        if (cover != null && context is Activity) {
            // "view_blurryCover" is the shared element name the opened screen must use for the
            // cover.
            context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, cover, "view_blurryCover").toBundle())
        } else {
            context.startActivity(intent)
        }
    }
}
