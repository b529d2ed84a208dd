/*
 * Keeps only a Storylight.Book's id and title, in Serializable form.
 */
package com.solvevik.app.content

import com.solvevik.app.fragment.Storylight
import java.io.Serializable

class Book(book: Storylight.Book) : Serializable {
    var id: String = book.id()
    var title: String? = book.title()
}
