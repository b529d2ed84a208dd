/*
 * Lets the user choose who a story is for, then creates it. currentMode picks the source: 1 means
 * a typed first name, anything else means kids selected in the list. refresh loads the kids when
 * connected, or calls the loaded handler directly when offline. The bottom button runs clickItem,
 * which shows a progress dialog and calls GraphQL.createStory, with ChooseKidStoryCreated
 * receiving the chosen kid ids.
 */
package com.solvevik.app.activities.record

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Book
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView

import io.realm.Realm

/** Picks the kids a story is recorded for (extra "book_id"), creates the story, then starts RecordActivity. */
class ChooseKid : CustomActivity() {
    /**
     * The progress dialog shown while the story is being created.
     */
    var loader: ProgressDialog? = null
    var firstName: String? = null
    var bookId: String? = null
    var currentSelectedItems: MutableList<Kid> = ArrayList()
    /**
     * 1 selects the typed first name; any other value selects the picked kids.
     */
    var currentMode: Int = 0
    var kidEmpty: Boolean = true
    private val graphQl = GraphQL()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_kid)
        supportActionBar?.setTitle(R.string.i18n_XIZUSSEX)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        bookId = intent.extras?.getString("book_id")

        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(this)
        findViewById<MaterialButton>(R.id.add_kid).setOnClickListener(ChooseKidAddKidButtonListener(this))
        findViewById<TextInputEditText>(R.id.firstname).doAfterTextChanged { checkButtonEnabled() }
        showBottom(getString(R.string.i18n_KENUMISS)) { clickItem() }
        refresh()
    }

    fun refresh() {
        // The spinner is shown at the start of every refresh.
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        val app = application as SolveVik
        findViewById<MaterialButton>(R.id.login).apply {
            // The login button is offered only when offline.
            visibility = if (app.connected) View.GONE else View.VISIBLE
            setOnClickListener(ChooseKidLoginButtonListener(this@ChooseKid))
        }
        if (app.connected) {
            graphQl.fetchAllKids(this, app.appolo, ChooseKidKidsFailed(this), ChooseKidKidsLoaded(this))
        } else {
            // Offline, no fetch is made and the loaded handler runs straight away.
            ChooseKidKidsLoaded(this).invoke()
        }
    }

    fun tracking(nbKidsActive: Int) {
        // Looked up only when a book id was given; otherwise null is logged as the book.
        val book = bookId?.let { Realm.getDefaultInstance().where(Book::class.java).equalTo("id", it).findFirst() }
        // Being offline wins over the kid count. For example, connected with 0 active kids gives
        // Before_Record_Connected_NoKidActive.
        val screen = when {
            !(application as SolveVik).connected -> ScreenView.Before_Record_NoConnected
            nbKidsActive > 0 -> ScreenView.Before_Record_Connected_KidActive
            else -> ScreenView.Before_Record_Connected_NoKidActive
        }
        FirebaseProperties.logPage(this, screen, book)
    }

    fun checkButtonEnabled() {
        // In name mode, "   " leaves the button disabled because blank text counts as empty. In
        // list mode, one selected kid is enough.
        enableButtonValid(
            if (currentMode == 1) !findViewById<TextInputEditText>(R.id.firstname).text.isNullOrBlank()
            else currentSelectedItems.isNotEmpty()
        )
    }

    private fun clickItem() {
        // Name mode sends no kid ids. List mode sends the selected kids' ids and skips any null
        // id.
        val kids = if (currentMode == 1) emptyList() else currentSelectedItems.mapNotNull { it.id }
        // The typed name is trimmed. In list mode, only the first selected kid's name is kept.
        firstName = if (currentMode == 1) findViewById<TextInputEditText>(R.id.firstname).text.toString().trim()
            else currentSelectedItems.firstOrNull()?.firstName
        loader = ProgressDialog(this).apply {
            setTitle(getString(R.string.loading))
            show()
        }
        // bookId may be null and is passed on as it is.
        graphQl.createStory(this, (application as SolveVik).appolo, bookId, ChooseKidStoryCreationFailed(this), ChooseKidStoryCreated(this, kids))
    }
}
