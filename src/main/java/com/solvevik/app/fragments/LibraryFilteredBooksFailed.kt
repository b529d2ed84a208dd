/*
 * On a failed filtered-books query, switches the view flipper to searchNoResult on the UI thread;
 * the errors are not inspected.
 */
package com.solvevik.app.fragments

import com.apollographql.apollo.api.Error

internal class LibraryFilteredBooksFailed(
    private val library: Library
) : (List<Error>?) -> Unit {
    override fun invoke(it: List<Error>?) {
        library.activity?.runOnUiThread {
            library.viewFlipper.displayedChild = library.viewFlipper.indexOfChild(library.searchNoResult)
        }
    }
}
