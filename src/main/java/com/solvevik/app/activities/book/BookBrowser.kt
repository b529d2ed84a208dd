/*
 * Shows one stored book as a full-screen swipeable pager, with the current page's paragraph text
 * rendered as HTML below it and a page counter. onCreate loads the book from the default Realm by
 * the "book_id" extra. If that book has no pages, getMoreInfo fetches it over GraphQL and rebuilds
 * the adapter on the UI thread. A page-change listener keeps the buttons, the counter and the text
 * in step with the selected position, and treats the adapter's last item as an end item rather
 * than a page.
 */
package com.solvevik.app.activities.book

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.apollographql.apollo.api.Error
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.record.ChooseKid
import com.solvevik.app.adapter.BookBrowserAdapter
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Book
import com.solvevik.app.models.Page
import com.solvevik.app.utils.FirebaseProperties

import io.realm.Realm

import me.kungfucat.viewpagertransformers.DrawerTransformer

class BookBrowser: AppCompatActivity() {
    var graphQl : GraphQL = GraphQL()

    /**
     * Set in onCreate before any other use, and replaced by the fetched copy when getMoreInfo's
     * request succeeds.
     */
    lateinit var book : Book
    /**
     * Assigned in onCreate only when the stored book already has pages, otherwise when the fetch
     * returns; onPageSelected reads it.
     */
    lateinit var adapter: BookBrowserAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val realm = Realm.getDefaultInstance()
        val groups = realm.where(Book::class.java)
        // If we have a book id lets get the pages for that book
        book = groups.equalTo("id", intent.extras?.get("book_id") as String).findFirst()!!

        FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Library_Browse_Book, book)

        // Returns at once when the stored book already has at least one page, so no request is
        // made.
        getMoreInfo()

        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.book_browser)

        val pages = book.pages
        if (pages != null && pages.size > 0) {
            adapter = BookBrowserAdapter(this, book)
            val viewPager = findViewById<ViewPager>(R.id.view_pager)
            viewPager.adapter = adapter
            displayPage(book.pages?.get(0))
            val pageCounter = findViewById<TextView>(R.id.page)
            // The total passed to page_current leaves out the adapter's last item: an adapter of 6
            // items gives page 1 and a total of 5.
            pageCounter.text =  getString(R.string.page_current, 1, adapter.count - 1)
        }

        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        // Set outside the page check, so the transformer also applies to an adapter installed
        // later by getMoreInfo.
        viewPager.setPageTransformer(true, DrawerTransformer())

        findViewById<MaterialButton>(R.id.close).setOnClickListener {
            finish()
        }

        findViewById<MaterialButton>(R.id.record).setOnClickListener {
            val intent = Intent(this, ChooseKid::class.java)
            intent.putExtra("book_id", book.id)
            startActivity(intent)
        }

        findViewById<MaterialButton>(R.id.next).setOnClickListener {
            findViewById<ViewPager>(R.id.view_pager).currentItem = findViewById<ViewPager>(R.id.view_pager).currentItem + 1
        }

        findViewById<MaterialButton>(R.id.previous).setOnClickListener {
            findViewById<ViewPager>(R.id.view_pager).currentItem = findViewById<ViewPager>(R.id.view_pager).currentItem - 1
        }

        /**
         * Make sure to refresh views on new page
         */
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // A regular page: show the navigation and the page text
                if (position < adapter.count - 1) {
                    findViewById<MaterialButton>(R.id.record).visibility = View.VISIBLE
                    findViewById<MaterialButton>(R.id.previous).visibility = if (position == 0) View.GONE else View.VISIBLE
                    val bookPages = book.pages
                    // Next hides on the book's final page. With 5 pages, next hides at position 4,
                    // so the end item can then be reached only by swiping.
                    findViewById<MaterialButton>(R.id.next).visibility = if (bookPages !=  null && position + 1 == bookPages.size) View.GONE else View.VISIBLE
                    val pageCounter = findViewById<TextView>(R.id.page)
                    pageCounter.text =  getString(R.string.page_current, position + 1, adapter.count - 1)
                    displayPage(book.pages?.get(position))
                    // If we are on the last item, hide the buttons and clear the texts
                } else {
                    // Previous is left as it was, so the user can still go back from the end item.
                    findViewById<MaterialButton>(R.id.next).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.record).visibility = View.GONE
                    val summary = findViewById<TextView>(R.id.summary)
                    summary.text = ""
                    val pageCounter = findViewById<TextView>(R.id.page)
                    pageCounter.text =  ""
                }
            }
        })
    }

    /**
     * Book may have been not fully fetched lets double check
     */
    private fun getMoreInfo() {
        // Check if book really has pages
        if (book.pages != null && book.pages!!.size >= 1) return

        // Only reached when the stored book has no pages. If the application is not a SolveVik,
        // `as?` gives null, and null is passed as the client.
        val solveVik = application as? SolveVik

        graphQl.fetchBook(
                this,
                solveVik?.appolo,
                book.id,
                { error: List<Error> ->
                    runOnUiThread {

                    }
                }
        ) { book ->
            this.book = book!!

            // The success callback rebuilds the adapter from the fetched book inside
            // runOnUiThread, so the pager and the text views are changed on the main thread.
            runOnUiThread {
                adapter = BookBrowserAdapter(this, book)
                val viewPager = findViewById<ViewPager>(R.id.view_pager)
                viewPager.adapter = adapter

                // Now display initial html view of page
                if (book.pages != null && book.pages!!.size > 0) {
                    displayPage(book.pages?.get(0))
                    val pageCounter = findViewById<TextView>(R.id.page)
                    pageCounter.text =  getString(R.string.page_current, 1, adapter.count - 1)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Logs whichever book is current at that point, which is the fetched copy if a fetch has
        // replaced it.
        FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Library_End_Browse_Book, book)

        val realm = Realm.getDefaultInstance()
        realm.removeAllChangeListeners()
    }

    /**
     * Joins each non-null token content followed by a space, so "The" and "<b>cat</b>" become "The
     * <b>cat</b> " and are then parsed as HTML. A null page or paragraph leaves the summary empty.
     */
    fun displayPage(page: Page?) {
        var paragraphText = ""
        page?.paragraph?.forEach { token ->
            token.content?.let { paragraphText += "$it " }
        }
        val summary = findViewById<TextView>(R.id.summary)
        // FROM_HTML_MODE_COMPACT needs API 24, so older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            summary.text = Html.fromHtml(paragraphText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            summary.text = Html.fromHtml(paragraphText)
        }
    }
}
