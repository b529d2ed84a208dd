/*
 * One section of a sectioned RecyclerView that lists the books for a search filter, under a header
 * showing the filter name and book count. Each book row shows its cover and summary and opens one
 * of three screens for that book's id: details with a shared-element transition, the browser, or
 * the kid picker for recording. The context must be an Activity, because the details transition
 * casts it.
 */
package com.solvevik.app.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.activities.book.BookBrowser
import com.solvevik.app.activities.book.BookDetails
import com.solvevik.app.activities.record.ChooseKid
import com.solvevik.app.activities.search.Filter
import com.solvevik.app.models.Book

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

open class SectionBook(
    var filter: Filter,
    var bookCount : Int,
    var items: List<Book>,
    var context: Context,
    var callbackClick:() -> Unit) :
    Section(
        SectionParameters
            .builder()
            .itemResourceId(R.layout.book_list_item)
            .headerResourceId(R.layout.book_section_item )
            .build()) {

    private var lastPosition = -1

    override fun getContentItemsTotal(): Int {
        return items.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return BookViewHolder(view)
    }

    /**
     * position indexes items directly. Cover and title are set only when urlToCover is non-null,
     * and then title must also be non-null or the !! throws.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as BookViewHolder

        if(items[position].urlToCover!=null) {
            itemHolder.blurryCover.setImage(items[position].urlToCover!!)
            itemHolder.blurryCover.setText(items[position].title!!)
        }

        itemHolder.text?.text = items[position].summary


        // Tapping the summary acts like tapping the row and passes the row view, so the transition
        // can find the cover inside it.
        itemHolder.text.setOnClickListener {
            onClick(itemHolder.view, position)
        }
        itemHolder.view.setOnClickListener {
            onClick(it, position)
        }
        itemHolder.btnRecord.setOnClickListener {
            onClickRecord(it, position)
        }
        itemHolder.btnBrowse.setOnClickListener {
            onClickBrowse(it, position)
        }
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }


    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return MyHeaderViewHolder(view);
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as MyHeaderViewHolder
        headerHolder.title.text = filter.filterName
        // bookCount both picks the plural form and fills its placeholder, so a count of 1 and a
        // count of 5 can read differently.
        headerHolder.titleButton.text = context.resources.getQuantityString(R.plurals.nb_books, bookCount, bookCount)

        headerHolder.main_view.setOnClickListener {
            callbackClick.invoke()
        }
    }

    private fun onClick(v : View?, position: Int) {
        val intent = Intent(context, BookDetails::class.java)
        // BookDetails gets the id under extra_object, while the browser and the kid picker get it
        // under book_id.
        intent.putExtra("extra_object", items[position].id)
        val activity = context as Activity

        // The cover view inside the tapped row is paired with the name view_blurryCover, which the
        // details screen's view must also carry for the animation to connect.
        val options:  ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v?.findViewById<LinearLayout>(R.id.imageView_blurryCover) as View, "view_blurryCover")
        context.startActivity(intent, options.toBundle())
    }

    private fun onClickBrowse(v:View, position: Int){
        val intent = Intent(context, BookBrowser::class.java)
        intent.putExtra("book_id", items[position].id)
        context.startActivity(intent)
    }

    private fun onClickRecord(v:View, position: Int){
        val intent = Intent(context, ChooseKid::class.java)
        intent.putExtra("book_id", items[position].id)
        context.startActivity(intent)
    }
}
