/*
 * Handles the result of a book-by-id GraphQL query: it reports errors, or else caches the returned
 * book in Realm and reports it. A transport failure gives the error callback an empty list. A
 * response carrying GraphQL errors gives it those errors. Otherwise a runnable is posted to the
 * main looper. It first hands successCallback whatever Realm already holds for id, then copies the
 * response into Realm objects in an async transaction and preloads cover and page images through
 * Glide. After that commit it reports the stored book again.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import android.util.Log
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.GetBookByIdQuery
import com.solvevik.app.models.Book
import com.solvevik.app.models.Contribution
import com.solvevik.app.models.Contributor
import com.solvevik.app.models.Page
import com.solvevik.app.models.Paragraph
import com.solvevik.app.utils.GlideApp
import com.solvevik.app.utils.GlideNoTokenUrl
import io.realm.Realm
import io.realm.RealmList

class GraphQLFetchBookCallbackClosure(
    private val errorCallback: (List<com.apollographql.apollo.api.Error>) -> Unit,
    private val context: Context,
    private val successCallback: (Book?) -> Unit,
    private val realm: Realm,
    private val id: String?) : ApolloCall.Callback<GetBookByIdQuery.Data>() {

    /**
     * Callers get no detail from the exception, only an empty error list.
     */
    override fun onFailure(e: ApolloException) {
        errorCallback(emptyList())
    }

    override fun onResponse(response: Response<GetBookByIdQuery.Data>) {

        // Any GraphQL error skips the cache write entirely, even if the response also carries
        // data.
        if(response.errors().size > 0) {
            errorCallback(response.errors())
        }else {

            val book = response.data()?.book()
            // Realm queries and both callbacks run on the context's main looper, where the realm
            // instance is used.
            val mainHandler = Handler(context.mainLooper)
            val myRunnable1 = Runnable {
                // On a first fetch this delivers null, because nothing is stored yet; later
                // fetches deliver the previously cached book before the new data lands.
                successCallback(realm.where(Book::class.java).equalTo("id", id).findFirst())
                realm.executeTransactionAsync({ realmTransaction ->
                    var storedBook = realmTransaction.where(Book::class.java).equalTo("id", book?.id()).findFirst()
                    if(storedBook == null) {
                        storedBook = realmTransaction.createObject(Book::class.java, book?.id())
                    }

                    // Contributions, contributors, pages and paragraphs are created fresh on every
                    // fetch and replace the book's lists; the earlier child objects are not
                    // deleted here.
                    val contributions = RealmList<Contribution>()
                    book?.contributions()?.forEach { contribution ->
                        val newContribution = realmTransaction.createObject(Contribution::class.java)
                        val contributor = realmTransaction.createObject(Contributor::class.java)
                        contributor.id = contribution.contributor().id()
                        contributor.description = contribution.contributor().description()
                        contributor.firstname = contribution.contributor().firstname()
                        contributor.lastname = contribution.contributor().lastname()
                        contributor.title = contribution.contributor().title()
                        contributor.urlToContributorAvatar = contribution.contributor().urlToContributorAvatar()
                        newContribution.contributionType = contribution.contributionType().rawValue()
                        newContribution.description = contribution.description()
                        newContribution.contributor = contributor
                        contributions.add(newContribution)
                    }

                    val pages = RealmList<Page>()
                    book?.pages()?.forEach { page ->
                        val newPage = realmTransaction.createObject(Page::class.java)
                        newPage.id = page.id()
                        newPage.urlToPicture = page.urlToPicture()

                        // Starts a Glide preload for each page picture that has a URL, while the
                        // transaction is still running.
                        newPage.urlToPicture?.let { pageUrl ->
                            GlideApp.with(context).load(GlideNoTokenUrl(pageUrl)).preload()
                        }


                        val paragraphs = RealmList<Paragraph>()
                        page.paragraphs().forEach { paragraph ->
                            val newParagraph = realmTransaction.createObject(Paragraph::class.java)
                            newParagraph.content = paragraph.content()
                            paragraphs.add(newParagraph)
                        }
                        newPage.paragraph = paragraphs

                        pages.add(newPage)
                    }

                    // A missing favourite flag is stored as false rather than null.
                    storedBook?.isFavorite = book?.isFavorite() ?: false
                    storedBook?.pages = pages
                    storedBook?.bookUrl = book?.bookUrl()
                    storedBook?.contributions = contributions
                    storedBook?.title = book?.title()
                    storedBook?.urlToCover = book?.urlToCover()
                    // The cover image is preloaded only when the response supplies a cover URL.
                    storedBook?.urlToCover?.let { bookCoverUrl ->
                        GlideApp.with(context).load(GlideNoTokenUrl(bookCoverUrl)).preload()
                    }
                    storedBook?.summary = book?.summary()
                    storedBook?.reference = book?.reference()
                    storedBook?.maxAge = book?.maxAge()
                    storedBook?.minAge = book?.minAge()
                    storedBook?.maxDuration = book?.maxDuration()
                    storedBook?.minDuration = book?.minDuration()
                    storedBook?.language = book?.language()

                    // Runs on Realm's background thread; when it commits, the success lambda
                    // re-queries by id on the calling thread and calls successCallback a second
                    // time, so a good response reaches callers twice.
                    realmTransaction.insertOrUpdate(storedBook)
                }, {
                    // success on Db
                    successCallback(realm.where(Book::class.java).equalTo("id", id).findFirst())
                    Log.d("successDb", "On Success: Data Written Successfully!")
                }, {
                    // error on Db
                    Log.d("errorDb", "On Error: Error in saving Data!")
                })
            }
            // Posting defers the work, so even the cached result arrives after onResponse has
            // returned.
            mainHandler.post(myRunnable1)
        }
    }

}
