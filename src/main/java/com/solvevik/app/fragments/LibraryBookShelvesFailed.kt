/*
 * Failure handler for the bookshelf load: on the UI thread it shows listView, stops the refresh
 * spinner, and reapplies the current filters only if the default Realm holds at least one Book;
 * with no activity nothing runs.
 */
package com.solvevik.app.fragments

import com.apollographql.apollo.api.Error
import com.solvevik.app.models.Book
import io.realm.Realm

internal class LibraryBookShelvesFailed(
    private val library: Library
) : (List<Error>?) -> Unit {
    override fun invoke(it: List<Error>?) {
        library.activity?.runOnUiThread {
            library.viewFlipper.displayedChild = library.viewFlipper.indexOfChild(library.listView)
            library.swipeRefresh.isRefreshing = false
            val realm = Realm.getDefaultInstance()
            val items = realm.where(Book::class.java).findAll().sort("title")
            if (items.size > 0) {
                library.applyFilter(library.filters)
            }
        }
    }
}
