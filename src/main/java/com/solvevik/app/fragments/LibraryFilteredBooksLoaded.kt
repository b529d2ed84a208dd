/*
 * Shows the books returned by a filtered query: on the UI thread it installs a BooksFilterAdapter
 * in a grid, then flips to searchNoResult or listView depending on whether any item came back. A
 * page view is logged only when listTags holds a non-null value.
 */
package com.solvevik.app.fragments

import androidx.recyclerview.widget.GridLayoutManager
import com.solvevik.app.GetBooksByQuery
import com.solvevik.app.R
import com.solvevik.app.adapter.BooksFilterAdapter
import com.solvevik.app.utils.FirebaseProperties
import java.util.concurrent.atomic.AtomicReference

internal class LibraryFilteredBooksLoaded(
    private val library: Library,
    private val listTags: AtomicReference<List<*>?>
) : (List<GetBooksByQuery.Book>) -> Unit {
    override fun invoke(it: List<GetBooksByQuery.Book>) {
        library.activity?.runOnUiThread {
            library.list.adapter = BooksFilterAdapter(it, library.requireContext(), false)
            // Two columns when the isTablet resource is true, otherwise one.
            library.list.layoutManager = GridLayoutManager(library.context, if (library.resources.getBoolean(R.bool.isTablet)) 2 else 1)
            // Fewer than one item means the query returned an empty list.
            if (library.list.adapter!!.itemCount < 1) {
                if (listTags.get() != null)
                    FirebaseProperties.logPage(library.requireContext(), FirebaseProperties.Companion.ScreenView.Library_No_Result)
                library.viewFlipper.displayedChild = library.viewFlipper.indexOfChild(library.searchNoResult)
            } else {
                if (listTags.get() != null)
                    FirebaseProperties.logPage(library.requireContext(), FirebaseProperties.Companion.ScreenView.Library_Result)
                library.viewFlipper.displayedChild = library.viewFlipper.indexOfChild(library.listView)
            }
        }
    }
}
