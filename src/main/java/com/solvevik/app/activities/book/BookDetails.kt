/*
 * Shows one book. The book is read first from the local Realm copy so the screen fills at once,
 * then fetched from the server, and the screen is redrawn when the answer arrives. The browse and
 * record buttons pass the same book id on under "book_id". A "finish_detail_activity" broadcast
 * closes the screen.
 */
package com.solvevik.app.activities.book

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.apollographql.apollo.api.Error
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.activities.record.ChooseKid
import com.solvevik.app.adapter.ContributorAdapter
import com.solvevik.app.component.BlurryCover
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Book
import com.solvevik.app.utils.FirebaseProperties

import io.realm.Realm

/** A book's details (extra "extra_object": the book id); closes when a story of it is being recorded. */
class BookDetails : CustomActivity() {
    /**
     * Null when Realm has no book with the id; show() then leaves the views as laid out.
     */
    var book: Book? = null
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.book_details)
        // Registered in onCreate and removed in onDestroy, so the receiver lives exactly as long
        // as the screen.
        registerReceiver(receiver, IntentFilter("finish_detail_activity"))
        // May be null when the extra is missing; the Realm lookup then finds nothing and the
        // buttons pass null on.
        val bookId = intent.extras?.getString("extra_object")
        book = Realm.getDefaultInstance().where(Book::class.java).equalTo("id", bookId).findFirst()
        show()
        FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Library_Book_Detail, book)

        findViewById<MaterialButton>(R.id.btn_browse).setOnClickListener {
            startActivity(Intent(this, BookBrowser::class.java).putExtra("book_id", bookId))
        }
        findViewById<MaterialButton>(R.id.btn_record).setOnClickListener {
            startActivity(Intent(this, ChooseKid::class.java).putExtra("book_id", bookId))
        }
        // Server errors are ignored, leaving the cached book on screen. The result arrives off the
        // main thread, hence runOnUiThread.
        GraphQL().fetchBook(this, (application as SolveVik).appolo, bookId, { _: List<Error> -> }) { fetched ->
            runOnUiThread {
                // A null answer keeps the Realm copy, but show() still runs so the views are
                // redrawn.
                if (fetched != null) book = fetched
                show()
            }
        }
    }

    private fun show() {
        // Reads the field into a local so the rest of the method works on one non-null book.
        val book = book ?: return
        val cover = findViewById<BlurryCover>(R.id.blurry_Cover)
        book.urlToCover?.let { cover.setImage(it) }
        book.title?.let { cover.setText(it) }
        findViewById<TextView>(R.id.title).text = book.title
        findViewById<TextView>(R.id.text).text = book.summary
        findViewById<RecyclerView>(R.id.themes).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // A book without tags gets an empty theme row instead of a null list.
            adapter = ThemeAdapter(context, book.tags ?: listOf())
        }
        findViewById<RecyclerView>(R.id.contributors).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ContributorAdapter(book.contributions, context)
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy keeps the pairing with registerReceiver in
        // onCreate.
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
