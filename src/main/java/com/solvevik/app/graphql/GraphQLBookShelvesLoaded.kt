/*
 * Mirrors a GraphQL bookshelves response into the default Realm inside one asynchronous
 * transaction, then reports success through the supplied callback. Stored shelves whose tag id is
 * missing from the response are deleted first. Stored books found on no received shelf are deleted
 * next. Each received shelf, its books and their tags are then looked up by id, created if missing
 * and overwritten field by field. A shelf's position in the response becomes its rankPosition. A
 * failed transaction is only logged, so the caller gets no error notice.
 */
package com.solvevik.app.graphql

import android.util.Log
import com.solvevik.app.GetBooksShelvesQuery
import com.solvevik.app.models.Book
import com.solvevik.app.models.BookShelves
import com.solvevik.app.models.Tag
import io.realm.Realm
import io.realm.RealmList

class GraphQLBookShelvesLoaded(
    private val successCallback: () -> Unit): (GetBooksShelvesQuery.Data?) -> Unit {
    override fun invoke(response: GetBooksShelvesQuery.Data?) {
        Realm.getDefaultInstance().executeTransactionAsync({ realm ->
            // delete stored bookShelves which are not in the response anymore
            val storedBookShelves = realm.where(BookShelves::class.java).findAll()
            storedBookShelves.forEach {
                // A null response throws here, inside the transaction, so the transaction fails,
                // the error handler logs, and the success callback never runs.
                if(!response!!.bookshelves().any { shelf -> shelf.tag().id() == it.tagId }) {
                    it.deleteFromRealm()
                }
            }

            // delete stored books which are not in any of the received bookshelves anymore
            val updatedShelves: MutableList<GetBooksShelvesQuery.Book> = mutableListOf()
            response!!.bookshelves().forEach { updatedShelves.addAll(it.books()) }

            val storedBooks = realm.where(Book::class.java).findAll()
            storedBooks.forEach {
                // Books are checked against the combined book list of every received shelf, so a
                // book kept on any one shelf survives.
                if (!updatedShelves.any { updatedShelf -> updatedShelf.id() == it.id }) {
                    it.deleteFromRealm()
                }
            }

            // add or update all stored shelves with new data
            response?.bookshelves()?.forEachIndexed { index, bookshelf ->
                var bookShelves = realm.where(BookShelves::class.java).equalTo("tagId", bookshelf.tag().id()).findFirst()
                if (bookShelves == null) {
                    bookShelves = realm.createObject(BookShelves::class.java)
                }
                // Example: the third shelf in the response gets rankPosition 2.
                bookShelves?.rankPosition = index
                bookShelves?.emoji = bookshelf.tag().emoji()
                bookShelves?.label = bookshelf.tag().label()
                bookShelves?.tagId = bookshelf.tag().id()
                bookShelves?.booksCount = bookshelf.booksCount()

                val books = RealmList<Book>()
                bookshelf.books().forEach {
                    var book = realm.where(Book::class.java).equalTo("id", it?.id()).findFirst()
                    if (book == null) {
                        // Books are created with their id passed as the primary key value, while
                        // tags and shelves are created without one and get their id by assignment
                        // afterwards.
                        book = realm.createObject(Book::class.java, it?.id())
                    }
                    book?.isFavorite = it?.isFavorite() ?: false
                    book?.title = it?.title()
                    book?.urlToCover = it?.urlToCover()
                    book?.maxAge = it?.maxAge()
                    book?.minAge = it?.minAge()

                    val tags = RealmList<Tag>()
                    it?.tags()?.forEach { gqTag ->
                        var tag = realm.where(Tag::class.java).equalTo("id", gqTag.id()).findFirst()
                        if (tag == null) {
                            tag = realm.createObject(Tag::class.java)
                        }
                        tag?.id = gqTag.id()
                        tag?.label = gqTag.label()
                        tag?.category = gqTag.category().rawValue()
                        tag?.emoji = gqTag.emoji()
                        tags.add(tag)
                    }

                    book?.summary = it?.summary()
                    // The tag list is rebuilt on every sync, so it replaces the book's earlier tag
                    // links instead of merging with them.
                    book?.tags = tags
                    book?.maxDuration = it?.maxDuration()
                    book?.minDuration = it?.minDuration()
                    book?.language = it?.language()
                    books.add(book)
                }
                bookShelves?.books = books

                realm.insertOrUpdate(bookShelves)
            }
        }, {
            successCallback()
        }, {
            Log.d("errorDb", "On Error: Error in saving Data!")
        })
    }
}
