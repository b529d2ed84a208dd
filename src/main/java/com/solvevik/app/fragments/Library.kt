/*
 * The library tab shows either bookshelf sections from Realm, topped by an incitation header, or
 * the books that match the active filters. refresh reloads incitations and bookshelves from the
 * server. Filters come back from SearchActivity through onActivityResult, are drawn as chips by
 * showFilter, and are turned into a book query by applyFilter. Each new filtered query cancels the
 * previous one, so at most one is in flight.
 */
package com.solvevik.app.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.apollographql.apollo.ApolloQueryCall
import com.google.android.material.chip.ChipGroup
import com.solvevik.app.GetBooksByQuery
import com.solvevik.app.GetIncitationsQuery
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.search.Filter
import com.solvevik.app.activities.search.SearchActivity
import com.solvevik.app.adapter.HeaderBook
import com.solvevik.app.content.Incitation
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.BookShelves
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.realm.Realm

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReference

/** The library tab: the bookshelves of the catalogue, or the books matching the filters chosen in SearchActivity. */
class Library : Fragment() {
    companion object {
        /**
         * Shared flag: when it is set, the next onResume with a view clears it and refreshes.
         */
        var changeFavorite: Boolean = false
        /**
         * Request code that ties openSearch to onActivityResult.
         */
        const val SEARCH_CODE = 3000
    }

    lateinit var list: RecyclerView
    lateinit var viewFlipper: ViewFlipper
    lateinit var searchNoResult: View
    lateinit var listView: View
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var chipGroup: ChipGroup
    /**
     * Holds every filter chosen in search, active or not; only the active ones change the list.
     */
    var filters: MutableList<Filter> = ArrayList()
    var incitations: List<Incitation> = ArrayList()
    private val graphQl = GraphQL()
    /**
     * The last filtered-books call, kept so that a newer filter change can cancel it.
     */
    private var request: ApolloQueryCall<GetBooksByQuery.Data>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.list)
        viewFlipper = view.findViewById(R.id.viewFlipper)
        searchNoResult = view.findViewById(R.id.searchNoResult)
        listView = view.findViewById(R.id.listView)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        chipGroup = view.findViewById(R.id.chipGroup)
        list.layoutManager = LinearLayoutManager(context)
        swipeRefresh.setOnRefreshListener { refresh() }
        view.findViewById<View>(R.id.search).setOnClickListener { openSearch() }
        FirebaseProperties.logPage(requireContext(), FirebaseProperties.Companion.ScreenView.Library)
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // The view check skips the refresh while no view exists.
        if (changeFavorite && view != null) {
            changeFavorite = false
            refresh()
        }
    }

    fun refresh() {
        swipeRefresh.isRefreshing = true
        ApolloHelper.callbackQueryWithoutErrorToast(requireContext(), GetIncitationsQuery()) { data: GetIncitationsQuery.Data ->
            activity?.runOnUiThread {
                incitations = data.incitations().map { Incitation(it.fragments().incitation()) }
                // The incitation header appears only in the unfiltered list, so the list is
                // redrawn here only when no filter is active.
                if (filters.none { it.active }) applyFilter(filters)
            }
        }
        graphQl.fetchBookShelves(requireContext(), LibraryBookShelvesFailed(this), LibraryBookShelvesLoaded(this))
    }

    private fun openSearch() {
        val intent = Intent(context, SearchActivity::class.java)
        // The current filters go to SearchActivity as an array, so it opens with them and can send
        // back an edited array under the same key.
        intent.putExtra("currentFilter", filters.toTypedArray() as Serializable)
        startActivityForResult(intent, SEARCH_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SEARCH_CODE && resultCode == Activity.RESULT_OK) {
            @Suppress("UNCHECKED_CAST")
            (data?.getSerializableExtra("currentFilter") as? Array<Filter>)?.let {
                filters = it.toMutableList()
                showFilter()
            }
        }
    }

    /** Shows the active filters as chips and the books they select. */
    fun showFilter() {
        // The chip callbacks either reopen search or rerun applyFilter after a chip changes.
        Core.chipGroupHandleView(requireContext(), chipGroup, filters, true, { openSearch() }) { applyFilter(filters) }
        applyFilter(filters)
    }

    fun applyFilter(filters: MutableList<Filter>) {
        this.filters = filters
        // The filters are stored before the context check, so a call made while detached still
        // keeps them.
        val ctx = context ?: return
        val active = filters.filter { it.active }
        // Cancelled even when switching back to the shelves, so a late filtered result cannot
        // replace them.
        request?.cancel()
        if (active.isEmpty()) {
            list.layoutManager = LinearLayoutManager(ctx)
            val sectionAdapter = SectionedRecyclerViewAdapter()
            if (incitations.isNotEmpty()) sectionAdapter.addSection(HeaderBook(ctx, incitations))
            // Shelves are read from Realm and ordered by rankPosition.
            val bookShelves = Realm.getDefaultInstance().where(BookShelves::class.java).findAll().sort("rankPosition")
            LibraryBookShelfSectionsBuilder(this, bookShelves, sectionAdapter, filters).invoke()
            viewFlipper.displayedChild = viewFlipper.indexOfChild(listView)
            return
        }
        val ages = active.filter { it.filterType == "year" }
        val durations = active.filter { it.filterType == "duration" }
        val tags = active.filter { it.filterType !in listOf("year", "duration", "language") }
        // Holds the tag filters, or null when there are none, for LibraryFilteredBooksLoaded.
        val listTags = AtomicReference<List<*>?>(tags.ifEmpty { null })
        // The age bounds are the lowest start value and the highest end value among the active
        // "year" filters: for example, "3"–"6" and "5"–"8" give 3 and 8. Durations are bounded the
        // same way. Only the first language filter is used, and every other filter type is sent as
        // a tag.
        request = graphQl.fetchBooksBy(
            ctx,
            ages.minOfOrNull { it.value.toInt() },
            ages.mapNotNull { it.value2?.toIntOrNull() }.maxOrNull(),
            durations.minOfOrNull { it.value.toInt() },
            durations.mapNotNull { it.value2?.toIntOrNull() }.maxOrNull(),
            active.firstOrNull { it.filterType == "language" }?.value,
            tags,
            (ctx.applicationContext as SolveVik).appolo,
            LibraryFilteredBooksFailed(this),
            LibraryFilteredBooksLoaded(this, listTags)
        )
    }
}
