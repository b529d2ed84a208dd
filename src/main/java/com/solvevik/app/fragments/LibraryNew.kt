/*
 * Fragment that shows the library layout and, once its view exists, fetches bookshelves through
 * ApolloHelper into LiveData for observers. It also keeps the active filters as LiveData.
 */
package com.solvevik.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.solvevik.app.GetBooksShelvesQuery
import com.solvevik.app.R
import com.solvevik.app.activities.search.Filter
import com.solvevik.app.utils.ApolloHelper

class LibraryNew : Fragment() {
    var filtersActive: MutableLiveData<List<Filter>> = MutableLiveData()
    var currentBooks: MutableLiveData<List<GetBooksShelvesQuery.Bookshelf>> = MutableLiveData()

    /**
     * Both lists start empty, not null, so observers that read the value before the query returns
     * see an empty list.
     */
    init {
        filtersActive.value = ArrayList()
        currentBooks.value = ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so a recreated view fetches again.
        ApolloHelper.callbackQuery(requireContext(), GetBooksShelvesQuery(), {
            currentBooks.value = it.bookshelves()
            currentBooks.notifyObserver()
        }, {
        })
    }
}

/**
 * Setting the current value again makes LiveData send it to active observers once more, even if it
 * is the same object.
 */
fun <T> MutableLiveData<T>.notifyObserver() {
    this.value = this.value
}
