/*
 * Wraps a Storylight fragment into a story with its book and user; ready and deliveredAt stay null
 * until assigned.
 */
package com.solvevik.app.content

import com.solvevik.app.fragment.Storylight

class Story(story: Storylight) {
    var id: String?

    var book: Book

    var user: User
    var ready: Boolean? = null
    var deliveredAt: String? = null

    init {
        id = story.id()
        book = Book(story.book())
        user = User(story.user()?.fragments()?.user())
    }
}
