/*
 * Handles the result of a books query sent through Apollo. On failure, or when the response has no
 * data, it calls the error callback; otherwise it posts a Realm write to the main thread and
 * passes the book list to the success callback. The write is an async Realm transaction that
 * upserts each returned book and its tags by id, then finishes through
 * GraphQLFilteredBooksSavedNoAction or GraphQLFilteredBooksSaveErrorLogger. The success callback
 * runs right after posting, so it does not wait for the write.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.GetBooksByQuery
import com.solvevik.app.models.Book
import com.solvevik.app.models.Tag
import io.realm.Realm
import io.realm.RealmList

class GraphQLFetchBooksByCallbackClosure(private val errorCallback: (errors: List<com.apollographql.apollo.api.Error>) -> Unit,
                                    private val context: Context,
                                    private val successCallback:(results: List<GetBooksByQuery.Book>) -> Unit): ApolloCall.Callback<GetBooksByQuery.Data>() {

    override fun onFailure(e: ApolloException) {
        // A transport or parsing failure has no GraphQL error list, so callers get an empty list
        // here.
        errorCallback(emptyList())
    }

    override fun onResponse(response: Response<GetBooksByQuery.Data>) {
        // Only a missing data payload counts as an error; errors that come back alongside data are
        // not passed on.
        if (response.data() == null) {
            errorCallback(response.errors())
            return
        }
        // The Realm work is posted to the main looper because executeTransactionAsync needs a
        // Looper thread to deliver its completion callbacks on.
        val mainHandler = Handler(context.mainLooper)
        val myRunnable = object : Runnable {
            override fun run() {
                Realm.getDefaultInstance().executeTransactionAsync(Realm.Transaction { realm ->
                    response.data()?.books()?.forEach { books ->
                        var book: Book? = realm.where(Book::class.java)?.equalTo("id", books?.id())?.findFirst()
                        if (book == null) {
                            // A book not yet stored is created with its id as primary key, so
                            // repeated fetches update the same row.
                            book = realm.createObject(Book::class.java, books?.id())
                        }
                        book?.title = books?.title()
                        book?.urlToCover = books?.urlToCover()
                        book?.maxAge = books?.maxAge()
                        book?.minAge = books?.minAge()
                        // The tag list is rebuilt on every fetch, so the book's tags end up
                        // matching the response exactly.
                        val tags = RealmList<Tag>()
                        books?.tags()?.forEach { tagRes ->
                            var tag: Tag? = realm.where(Tag::class.java).equalTo("id", tagRes.id()).findFirst()
                            if (tag == null) {
                                // Unlike Book, a new Tag is created without a key argument, and
                                // its id is set on the next line.
                                tag = realm.createObject(Tag::class.java)
                            }
                            tag?.id = tagRes.id()
                            tag?.label = tagRes.label()
                            // The category enum is stored as its raw string value.
                            tag?.category = tagRes.category().rawValue()
                            tag?.emoji = tagRes.emoji()
                            tags.add(tag)
                        }
                        book?.isFavorite = books?.isFavorite ?: false
                        book?.summary = books?.summary()
                        book?.tags = tags
                        book?.maxDuration = books?.maxDuration()
                        book?.minDuration = books?.minDuration()
                        book?.language = books?.language()
                        realm.insertOrUpdate(book)
                    }
                }, GraphQLFilteredBooksSavedNoAction,
                    GraphQLFilteredBooksSaveErrorLogger)
            }
        }

        mainHandler.post(myRunnable)

        // The !! holds because data was checked for null above.
        successCallback(response.data()!!.books())
    }
}
