/*
 * A Realm transaction that saves one story fetched by id, together with its book and its
 * sequences, pages and paragraphs. It finds or creates the Story by the given id and the Book by
 * the response's book id. It then builds new Sequence, Page and Paragraph objects for each
 * sequence in the response and attaches the book and the sequence list to the story before
 * upserting it.
 */
package com.solvevik.app.graphql

import com.solvevik.app.MyStoryByIdQuery
import com.solvevik.app.models.Book
import com.solvevik.app.models.Page
import com.solvevik.app.models.Paragraph
import com.solvevik.app.models.Sequence
import com.solvevik.app.models.Story
import io.realm.Realm
import io.realm.RealmList

internal class GraphQLMyStorySaveTransaction(private val id: String, private val storyResponse: MyStoryByIdQuery.Story?) : Realm.Transaction {
    override fun execute(it: Realm) {
        // The story is keyed by the id passed in, not by an id from the response.
        var story: Story? = it.where(Story::class.java).equalTo("id", id).findFirst()
        if (story == null) {
            story = it.createObject(Story::class.java, id)
        }
        var book: Book? = it.where(Book::class.java).equalTo("id", storyResponse?.book()?.id()).findFirst()
        if (book == null) {
            book = it.createObject(Book::class.java, storyResponse?.book()?.id())
        }
        val listSequence: RealmList<Sequence> = RealmList<Sequence>()
        // With a null response the story is still saved, with an empty sequence list and with book
        // fields left null or false.
        if (storyResponse != null) {
            storyResponse.sequences()?.forEach { seq ->
                val sequence: Sequence = it.createObject(Sequence::class.java)
                val page: Page = it.createObject(Page::class.java)
                val listParagraph = RealmList<Paragraph>()
                // Paragraphs are added in the order the response lists them.
                for (paragraphLoop in seq.page().paragraphs()) {
                    val paragraph: Paragraph = it.createObject(Paragraph::class.java)
                    paragraph.content = paragraphLoop.content()
                    listParagraph.add(paragraph)
                }
                page.id = seq.page().id()
                page.urlToPicture = seq.page().urlToPicture()
                page.paragraph = listParagraph
                sequence.rankPosition = seq.rankPosition()
                sequence.urlToSequenceVideo = seq.urlToSequenceVideo()
                sequence.id = seq.id()
                sequence.page = page
                listSequence.add(sequence)
            }
        }
        book?.title = storyResponse?.book()?.title()
        book?.isFavorite = storyResponse?.book()?.isFavorite ?: false
        book?.urlToCover = storyResponse?.book()?.urlToCover()
        story?.book = book
        // Replacing the list drops the links to sequences saved earlier for this story.
        story?.sequences = listSequence
        it.insertOrUpdate(story)
    }
}
