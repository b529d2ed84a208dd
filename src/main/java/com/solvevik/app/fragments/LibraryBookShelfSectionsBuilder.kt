/*
 * Turns each stored bookshelf that has books into a theme Filter and a SectionBook section, then
 * installs the filled adapter on the library list. Tapping a section's action adds its filter to
 * the shared filters list and calls showFilter.
 */
package com.solvevik.app.fragments

import com.solvevik.app.activities.search.Filter
import com.solvevik.app.adapter.SectionBook
import com.solvevik.app.models.BookShelves
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.realm.RealmResults

internal class LibraryBookShelfSectionsBuilder(
    private val library: Library,
    private val bookShelves: RealmResults<BookShelves>,
    private val sectionAdapter: SectionedRecyclerViewAdapter,
    private val filters: MutableList<Filter>
) : () -> Unit {
    override fun invoke() {
        bookShelves.forEach {
            // books is asserted non-null; an empty shelf adds no section.
            if (it.books!!.isNotEmpty()) {
                val label = it.emoji ?: ""
                // The title joins emoji and label with a space, so a missing emoji leaves a
                // leading space; tagId goes through its string form, so a null or non-numeric
                // tagId makes toInt throw.
                val f = Filter(
                    "$label ${it.label}",
                    "${it.tagId}".toInt(),
                    "theme",
                    "${it.tagId}",
                    true,
                    null,
                    it.emoji,
                    "theme"
                )
                // With no library context the let yields null for the section.
                sectionAdapter.addSection(
                    library.context?.let { it1 ->
                        SectionBook(
                            f,
                            it.booksCount ?: 0,
                            it.books!!,
                            it1
                        ) { filters.add(f);library.showFilter() }
                    })
            }
        }
        // Assigned only after every shelf has been processed.
        library.list.adapter = sectionAdapter
    }
}
