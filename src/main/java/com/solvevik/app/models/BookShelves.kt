/*
 * A shelf of books under one tag, with a rank, emoji, label and count; it has no primary key.
 */
package com.solvevik.app.models

import io.realm.RealmList
import io.realm.RealmObject

open class BookShelves(
    open var tagId: String? = null,
    open var rankPosition: Int? = null,
    open var emoji: String? = null,
    open var label: String? = null,
    open var booksCount: Int? = null,
    open var books: RealmList<Book>? = null,
) : RealmObject()
