/*
 * Success handler for the bookshelf load: on the UI thread it stops the refresh spinner and, if
 * the default Realm holds any Book, reapplies library.filters.
 */
package com.solvevik.app.fragments

import com.solvevik.app.models.Book
import io.realm.Realm

internal class LibraryBookShelvesLoaded(
    private val library: Library
) : () -> Unit {
    override fun invoke() {
        library.activity?.runOnUiThread {
            library.swipeRefresh.isRefreshing = false
            val realm = Realm.getDefaultInstance()
            val items = realm.where(Book::class.java).findAll().sort("title")
            if (items.size > 0) {
                library.applyFilter(library.filters)
            }
        }
    }
}
