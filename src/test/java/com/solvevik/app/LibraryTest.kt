/*
 * Robolectric tests drive the adult side of the app through its real screens: the library's
 * shelves and search, book details and browsing, to-dos, gifts, and recording a story for a kid.
 * Each test first signs in a fresh adult and seeds the backend through graphql, then builds
 * BottomNavigationActivity and follows the screens by clicking views. Each started activity is
 * picked up with next, and results are handed back by hand with receiveResult. The private helpers
 * chain in a fixed order: library, then chooseKid, then recordedStory, then kidSettings, then
 * sentWithKidSettings. Every step waits with waitFor until the screen it needs has loaded.
 */
package com.solvevik.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.solvevik.app.activities.book.BookBrowser
import com.solvevik.app.activities.book.BookDetails
import com.solvevik.app.activities.book.IncitationsActivity
import com.solvevik.app.activities.profil.EditUser
import com.solvevik.app.activities.search.Filter
import com.solvevik.app.activities.search.SearchActivity
import com.solvevik.app.adapter.BooksFilterAdapter
import com.solvevik.app.adapter.HeaderBook
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import com.solvevik.app.fragments.Library
import com.solvevik.app.fragments.gifts.GiftsList
import com.solvevik.app.fragments.gifts.PlayerVideoMessage
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.Serializable
import java.time.Duration
import android.os.Looper
import com.otaliastudios.cameraview.VideoResult
import com.solvevik.app.activities.record.ChooseKid
import com.solvevik.app.activities.record.PostRecordActivity
import com.solvevik.app.activities.record.RecordActivity
import com.solvevik.app.fragments.postrecord.PostRecordFinished
import com.solvevik.app.activities.record.CustomizeKidRecord
import com.solvevik.app.activities.record.RecordMessageActivity
import com.solvevik.app.activities.record.SurpriseActivity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.Switch
import org.robolectric.shadows.ShadowDialog
import com.solvevik.app.activities.story.StoryPlayer
import com.solvevik.app.bottomSheet.ActivateKidBS
import com.solvevik.app.fragments.recordmessage.MessageRecord

/**
 * Each test signs in under an address of its own and creates the kids, chests and messages it
 * needs before opening any screen, so no test depends on another's data.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryTest : AppTest() {

    /** Signs an adult in as the app would find the saved session at its next start. */
    private fun signIn(email: String): String {
        // The token comes from adult, which is unshown here; it is stored and also returned so
        // that tests can make graphql calls as the same user.
        val token = adult(email)
        // commit writes the preferences synchronously, so they are on disk before onCreate runs
        // again below.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("token", token).putBoolean("connect", true).commit()
        // Application.onCreate is run a second time so that the app reads the just-stored token
        // and connect flag the way it would at a real launch.
        RuntimeEnvironment.getApplication().onCreate()
        return token
    }

    /** The adult area on its library tab, once the bookshelves are shown. */
    private fun library(): Pair<BottomNavigationActivity, Library> {
        // setup() takes the activity through create, start and resume, so the library fragment is
        // attached and begins loading.
        val nav = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        // runCatching turns any exception into false: a missing fragment (!!) or an adapter of
        // another type fails the cast. Polling therefore goes on until refreshing has stopped and
        // position 0 belongs to a HeaderBook section, which means the shelves are bound.
        waitFor { runCatching { val l = nav.shown<Library>()!!; !l.swipeRefresh.isRefreshing && (l.list.adapter as SectionedRecyclerViewAdapter).getSectionForPosition(0) is HeaderBook }.getOrDefault(false) }
        return nav to nav.shown<Library>()!!
    }

    /**
     * Rows are bound only after layout, so this polls until a view holder exists for the position;
     * the !! after that cannot fail unless waitFor gave up.
     */
    private fun RecyclerView.row(position: Int): View {
        waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns the id of the flipper's displayed child, so that tests can compare it with layout
     * ids such as R.id.listView or R.id.searchNoResult.
     */
    private fun shownChild(flipper: ViewFlipper): Int = flipper.currentView.id

    /** A kid of the adult, activated with the free trial; returns its main chest id. */
    private fun activeKidChest(token: String): String {
        // The kid is created together with its main chest in one mutation; the chest id is what
        // trial and the later chest queries use.
        val kid = graphql("""mutation { createKid(input: {firstname: "Zoe", surname: "Mum"}) { kid { id mainChest { id } } } }""", token)
            .getJSONObject("createKid").getJSONObject("kid")
        val chest = kid.getJSONObject("mainChest").getString("id")
        trial(token, chest)
        return chest
    }

    /**
     * Builds a cameraview VideoResult from the given file through cameraResult, so that the
     * camera's callback can be fed without a real camera.
     */
    private fun videoResult(file: File) = cameraResult(VideoResult::class.java, "file", file)

    /** The library's first book -> its record button -> ChooseKid, its kids loaded. */
    private fun chooseKid(): ChooseKid {
        val (nav, library) = library()
        // Row 2 is the first book: row 0 holds the incitations header and row 1 the first shelf's
        // title.
        library.list.row(2).findViewById<View>(R.id.btn_record).performClick()
        val choose = next(nav, ChooseKid::class.java)
        // The progress bar going to GONE is the sign that the kids request has finished and both
        // kid lists are filled.
        waitFor { choose.findViewById<View>(R.id.progressbar).visibility == View.GONE }
        return choose
    }

    /** ... -> the active kid ticked -> RecordActivity, where the camera films one sequence per page -> PostRecordActivity. */
    private fun recordedStory(): PostRecordActivity {
        val choose = chooseKid()
        // Ticks the first kid of the selectable list; in these tests that is the one kid activated
        // by activeKidChest.
        choose.findViewById<RecyclerView>(R.id.list).row(0).performClick()
        choose.findViewById<View>(R.id.validBottom).performClick()
        // Confirming may start RecordActivity only after async work, so the test polls until an
        // activity has been started before taking it.
        waitFor { shadowOf(choose).peekNextStartedActivity() != null }
        val record = next(choose, RecordActivity::class.java)
        // Each click records the current page and turns to the next one. The video of the page
        // just left is handed in one click later, so with 3 pages: the click on page 0 starts, the
        // click on page 1 hands in page 0, the click on page 2 hands in page 1, and the final
        // click below hands in page 2. Every sequence gets exactly one file.
        for (page in record.pages.indices) {
            record.findViewById<View>(R.id.record_btn).performClick() // starts filming, then turns to the next page
            if (page > 0) handInVideo(record, record.pages[page - 1].sequence.id!!) // the sequence of the page left behind ends
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's debounce
        }
        record.findViewById<View>(R.id.record_btn).performClick() // stops at the last page
        handInVideo(record, record.pages.last().sequence.id!!)
        // PostRecordActivity only opens once the last video has been handed in.
        return next(record, PostRecordActivity::class.java)
    }

    /** PostRecordFirstStep's send -> the chosen kids' settings (PostRecordStep3). */
    private fun kidSettings(post: PostRecordActivity) {
        post.findViewById<View>(R.id.send_story).performClick()
        // The safe call keeps this false while the step with R.id.next is not yet inflated,
        // instead of throwing.
        waitFor { post.findViewById<View>(R.id.next)?.isShown == true }
    }

    /** A story recorded, its kid's settings changed in CustomizeKidRecord by [customise], then sent: PostRecordFinished shows. */
    private fun sentWithKidSettings(customise: (CustomizeKidRecord) -> Unit): PostRecordActivity {
        val post = recordedStory()
        kidSettings(post)
        post.findViewById<RecyclerView>(R.id.kids_list).row(0).performClick()
        // The request is kept before next so that CustomizeKidRecord's result can be returned to
        // this exact request below.
        val request = shadowOf(post).peekNextStartedActivity()
        val customize = next(post, CustomizeKidRecord::class.java)
        customise(customize)
        customize.findViewById<View>(R.id.done_btn).performClick()
        // Robolectric does not send results between activities by itself, so CustomizeKidRecord's
        // result code and intent are delivered to the post activity by hand before the flow goes
        // on.
        shadowOf(post).receiveResult(request, shadowOf(customize).resultCode, shadowOf(customize).resultIntent)
        post.findViewById<View>(R.id.next).performClick()
        waitFor { post.shown<PostRecordFinished>() != null }
        return post
    }

    /** The camera ends the sequence's video: the file it wrote, handed over through cameraview's callback. */
    private fun handInVideo(record: RecordActivity, sequence: String) {
        // The name is the sequence id, an underscore, the story id and .mp4, in the directory
        // named after filesDir. thePreviewPlaysTheRecordedStorysSequences later checks this exact
        // name as the one that plays. The content is any non-empty bytes.
        val file = File(record.getDir(record.filesDir.name, Context.MODE_PRIVATE), "${sequence}_${record.story.id}.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // The camera's own listener is called directly, so RecordActivity reacts as if the real
        // camera had finished this video.
        record.cameraView.camera.listener().onVideoTaken(videoResult(file))
    }

    @Test
    fun libraryShowsTheShelvesAndTheBooksOfATagChosenInTheSearch() {
        signIn("shelves@example.com")
        val (nav, library) = library()
        assertEquals(7, library.list.adapter!!.itemCount) // the incitations, then two shelves, each a title and its two books

        // The request is peeked before next so that SearchActivity's result can be fed back to nav
        // below.
        nav.findViewById<View>(R.id.search).performClick()
        val request = shadowOf(nav).peekNextStartedActivity()
        val search = next(nav, SearchActivity::class.java)
        search.findViewById<EditText>(R.id.search_bar).setText("humo")
        val tags = search.findViewById<RecyclerView>(R.id.list)
        // Typing filters the tags; the test waits until only the single tag that matches "humo" is
        // left.
        waitFor { tags.adapter?.itemCount == 1 }
        tags.row(0).performClick()
        search.findViewById<View>(R.id.buttonApply).performClick()
        // Applying the filter finishes the search screen; its result is then delivered by hand to
        // the activity that started it.
        assertTrue(search.isFinishing)
        shadowOf(nav).receiveResult(request, shadowOf(search).resultCode, shadowOf(search).resultIntent)

        waitFor { library.list.adapter is BooksFilterAdapter }
        // Once a filter is active, the library swaps its sectioned adapter for a
        // BooksFilterAdapter. Only the two books carrying the chosen tag remain, in this order.
        val books = (library.list.adapter as BooksFilterAdapter).items.map { it.title() }
        assertEquals(listOf("Pirates in the Bath", "Goodnight, Robot"), books)
        assertEquals(R.id.listView, shownChild(library.viewFlipper))
    }

    @Test
    fun aSearchWithoutBooksShowsTheEmptyState() {
        signIn("nothing@example.com")
        val (nav, library) = library()
        nav.findViewById<View>(R.id.search).performClick()
        val request = shadowOf(nav).peekNextStartedActivity()
        // The search screen is skipped: a Filter array built here is returned straight away as the
        // "currentFilter" extra with RESULT_OK, and the library reacts to it as it would to a real
        // search.
        val german = Filter("Deutsch", 99, "language", "de", true)
        shadowOf(nav).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("currentFilter", arrayOf(german) as Serializable))
        waitFor { library.list.adapter is BooksFilterAdapter }
        assertEquals(0, library.list.adapter!!.itemCount)
        // With zero matches the flipper switches from the list to the no-result view.
        assertEquals(R.id.searchNoResult, shownChild(library.viewFlipper))
    }

    @Test
    fun aBooksDetailsShowItsTitleThemesAndContributors() {
        signIn("details@example.com")
        val (nav, library) = library()
        library.list.row(2).performClick() // the first book of the first shelf, under the incitations and the shelf's title
        val details = next(nav, BookDetails::class.java)
        val contributors = details.findViewById<RecyclerView>(R.id.contributors)
        waitFor { (contributors.adapter?.itemCount ?: 0) > 0 }
        // The title view must show the title of the book object the details screen loaded.
        assertEquals(details.book!!.title, details.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(details.findViewById<RecyclerView>(R.id.themes).adapter!!.itemCount > 0)

        details.sendBroadcast(Intent("finish_detail_activity")) // a story of it is being recorded
        // The broadcast is handled asynchronously, so finishing is waited for before the
        // assertion.
        waitFor { details.isFinishing }
        assertTrue(details.isFinishing)
    }

    @Test
    fun leafingThroughABookShowsItsPagesAndFavouritesGoToTheBackend() {
        val token = signIn("leaf@example.com")
        val (nav, library) = library()
        library.list.row(2).performClick()
        val details = next(nav, BookDetails::class.java) // it fetches the book with its pages
        // Browsing needs the pages, which the first book fetch may not carry, so the test waits
        // until they are present.
        waitFor { details.book?.pages?.isNotEmpty() == true }
        details.findViewById<View>(R.id.btn_browse).performClick()
        val browser = next(details, BookBrowser::class.java)
        val pager = browser.findViewById<ViewPager>(R.id.view_pager)
        val pages = browser.book.pages!!.size
        assertEquals(pages + 1, pager.adapter!!.count) // the pages, then the last page with the book's actions
        // Both sides are trimmed, so surrounding whitespace in the content or the view does not
        // matter; only the first paragraph of page 0 is compared.
        assertEquals(browser.book.pages!![0]!!.paragraph!![0]!!.content!!.trim(), browser.findViewById<TextView>(R.id.summary).text.toString().trim())

        browser.findViewById<View>(R.id.next).performClick()
        assertEquals(1, pager.currentItem)
        // Index pages is one past the last book page, which is the extra action page holding the
        // favourite button.
        pager.currentItem = pages
        waitFor { browser.findViewById<View>(R.id.favorite) != null }
        val bookId = browser.book.id
        browser.findViewById<View>(R.id.favorite).performClick()
        // The Library.changeFavorite flag going true signals that the favourite request has
        // completed.
        waitFor { Library.changeFavorite }
        // A lambda, so that each call asks the backend again instead of reusing one answer.
        val favourite = { graphql("""{ book(id: "$bookId") { isFavorite } }""", token).getJSONObject("book").getBoolean("isFavorite") }
        assertTrue(favourite())
        // The button is disabled while a request is in flight; clicking again only after it is
        // re-enabled makes the second click toggle the favourite off.
        waitFor { browser.findViewById<View>(R.id.favorite).isEnabled }
        browser.findViewById<View>(R.id.favorite).performClick()
        // Unsetting is waited for on the backend itself, since nothing in the UI signals when it
        // completes.
        waitFor { !favourite() }
        assertFalse(favourite())
    }

    @Test
    fun incitationsListTheUsersToDosAndLeadToTheirActions() {
        val token = signIn("todo@example.com")
        // A kid created without activation adds two to-dos: its incomplete profile and its ended
        // subscription.
        graphql("""mutation { createKid(input: {firstname: "Tim", surname: "Dad"}) { statusCode } }""", token)
        val (nav, library) = library()
        library.list.row(0).findViewById<View>(R.id.button).performClick() // the header's badge
        val todo = next(nav, IncitationsActivity::class.java)
        // Three rows are expected: the user's profile plus the kid's two to-dos, in the order
        // asserted below.
        waitFor { (todo.list.adapter?.itemCount ?: 0) >= 3 }
        val types = (0 until todo.list.adapter!!.itemCount).map { todo.list.row(it).findViewById<TextView>(R.id.title).text.toString() }
        assertEquals(listOf("Complete your profile", "Complete the profile of Tim", "The subscription of Tim has ended"), types)

        todo.list.row(0).findViewById<View>(R.id.button).performClick() // the user's missing information
        next(todo, EditUser::class.java)
        // Row 2 is the ended subscription. Its action fetches the kid and then shows the
        // ActivateKidBS sheet under the tag "activateKid".
        todo.list.row(2).findViewById<View>(R.id.button).performClick() // the inactive kid: fetched, then offered its activation
        waitFor { todo.supportFragmentManager.findFragmentByTag("activateKid") != null }
        assertTrue(todo.supportFragmentManager.findFragmentByTag("activateKid") is ActivateKidBS)
    }

    @Test
    fun giftsFromKidsOpenInThePlayer() {
        val token = signIn("gifts@example.com")
        val me = graphql("{ whoami { id } }", token).getJSONObject("whoami").getString("id")
        val chest = activeKidChest(token)
        // The message is created as a story introduction for the activated kid's chest, then
        // delivered to that chest, so it is listed among the gifts.
        val message = graphql("""mutation { createVideoMessage(input: {chestIds: ["$chest"], category: story_introduction, userId: "$me"}) { videoMessage { id } } }""", token)
            .getJSONObject("createVideoMessage").getJSONObject("videoMessage").getString("id")
        graphql("""mutation { deliverVideoMessage(input: {id: "$message", chestIds: ["$chest"]}) { statusCode } }""", token)

        val nav = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        // Setting selectedItemId triggers the bottom navigation's listener just as a tap would, so
        // the gifts fragment is shown.
        nav.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_gifts
        // As in library, runCatching turns a fragment or adapter that is not ready yet into false.
        waitFor { runCatching { nav.shown<GiftsList>()!!.list.adapter!!.itemCount == 1 }.getOrDefault(false) }
        nav.shown<GiftsList>()!!.list.row(0).findViewById<View>(R.id.play_btn).performClick()
        val player = next(nav, PlayerVideoMessage::class.java)
        // The player receives the delivered message's id as the "videoMessageId" extra.
        assertEquals(message, player.intent.getStringExtra("videoMessageId"))
    }

    @Test
    fun aStoryRecordedForAnActiveKidIsUploadedAndDeliveredToTheirChest() {
        val token = signIn("record@example.com")
        // The kid must be active to be selectable in ChooseKid, so it is activated before
        // recording.
        val chest = activeKidChest(token)
        val post = recordedStory()
        kidSettings(post)
        post.findViewById<View>(R.id.next).performClick()
        waitFor { post.shown<PostRecordFinished>() != null }
        assertTrue(post.shown<PostRecordFinished>() != null)
        // The user has a single kid here, so kids[0] is the recipient; its first chest item is
        // expected to be the story just sent.
        val items = graphql("""{ kids { mainChest { id chestItems { item { ... on Story { id ready } } } } } }""", token)
            .getJSONArray("kids").getJSONObject(0).getJSONObject("mainChest")
        assertEquals(chest, items.getString("id"))
        val story = items.getJSONArray("chestItems").getJSONObject(0).getJSONObject("item")
        assertEquals(post.story.id, story.getString("id"))
        assertTrue(story.getBoolean("ready")) // every sequence holds its uploaded video
    }

    @Test
    fun anInactiveKidIsNotSelectableAndLeadsToItsActivation() {
        val token = signIn("record-inactive@example.com")
        activeKidChest(token)
        graphql("""mutation { createKid(input: {firstname: "Max", surname: "Mum"}) { statusCode } }""", token)
        val choose = chooseKid()
        // With one active and one inactive kid, the kids are split: the active one goes to the
        // tickable list and the inactive one to listOtherKid.
        assertEquals(1, choose.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount) // only the active kid can be ticked
        assertEquals(1, choose.findViewById<RecyclerView>(R.id.listOtherKid).adapter!!.itemCount)
        choose.findViewById<RecyclerView>(R.id.listOtherKid).row(0).performClick()
        waitFor { choose.supportFragmentManager.findFragmentByTag("activateKid") != null }
        assertTrue(choose.supportFragmentManager.findFragmentByTag("activateKid") is ActivateKidBS)
        // Tapping an inactive kid only offers its activation; it never enters the selection.
        assertTrue(choose.currentSelectedItems.isEmpty())
    }

    @Test
    fun thePreviewPlaysTheRecordedStorysSequences() {
        activeKidChest(signIn("preview@example.com"))
        val post = recordedStory()
        post.findViewById<View>(R.id.play_preview).performClick()
        val player = next(post, StoryPlayer::class.java)
        // The player loads asynchronously; isStarted marks that its pages are ready.
        waitFor { player.isStarted }
        assertTrue(player.isStarted)
        // The player's pages follow the story's sequences one to one and in the same order.
        assertEquals(post.story.sequences!!.map { it.id }, player.listPage.map { it.currentSequence?.id })
        assertEquals(player.listPage.size, player.adapter!!.count)
        // The URI is the one ExoPlayer's view is currently playing; its last path segment is
        // compared with the file name written by handInVideo.
        val playing = player.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.playerView).player!!.currentMediaItem!!.playbackProperties!!.uri
        assertEquals("${post.story.sequences!![0]!!.id}_${post.story.id}.mp4", playing.lastPathSegment) // the first sequence's recorded video
    }

    @Test
    fun anIntroVideoForTheKidReachesTheBackendWithTheStory() {
        val token = signIn("intro@example.com")
        activeKidChest(token)
        // Inside the callback: the kid's message screen records an intro, its result goes back to
        // CustomizeKidRecord, and sentWithKidSettings then returns that screen's result to the
        // post activity.
        val post = sentWithKidSettings { customize ->
            customize.findViewById<View>(R.id.record_message).performClick()
            val messageRequest = shadowOf(customize).peekNextStartedActivity()
            val message = next(customize, RecordMessageActivity::class.java)
            waitFor { message.shown<MessageRecord>() != null }
            message.currentFile!!.writeBytes(ByteArray(2048) { it.toByte() }) // what the camera wrote
            // The recording fragment's camera listener is fed the file, so the message screen
            // treats it as a finished recording and enables its done button.
            message.shown<MessageRecord>()!!.cameraView.listener().onVideoTaken(videoResult(message.currentFile!!))
            waitFor { message.doneBtn.isEnabled }
            message.doneBtn.performClick()
            shadowOf(customize).receiveResult(messageRequest, shadowOf(message).resultCode, shadowOf(message).resultIntent)
        }
        // The intro flag set by the message screen must reach the settings of the first kid.
        assertTrue(post.kidsSettings[0].hasVideoStart)
        val messages = graphql("""{ story(id: "${post.story.id}") { videoMessages { category urlToVideoMessageVideo chestItems { id } } } }""", token)
            .getJSONObject("story").getJSONArray("videoMessages")
        assertEquals(1, messages.length())
        assertEquals("story_introduction", messages.getJSONObject(0).getString("category"))
        // A non-null URL shows that the intro video was uploaded along with the story.
        assertFalse(messages.getJSONObject(0).isNull("urlToVideoMessageVideo"))
        assertEquals(1, messages.getJSONObject(0).getJSONArray("chestItems").length()) // delivered to the kid's chest
    }

    @Test
    fun aSurpriseDateDelaysTheStorysDeliveryToThatDay() {
        val token = signIn("surprise@example.com")
        val chest = activeKidChest(token)
        // Next year keeps the chosen day in the future, so delivery is held back until then.
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1
        val post = sentWithKidSettings { customize ->
            customize.findViewById<View>(R.id.record_surprise).performClick()
            val surpriseRequest = shadowOf(customize).peekNextStartedActivity()
            // Turning the switch on opens a DatePickerDialog; it is set to day 15 of month index 0
            // (January in Calendar) of that year and confirmed.
            val surprise = next(customize, SurpriseActivity::class.java)
            surprise.findViewById<Switch>(R.id.surprise_active).isChecked = true // the kid has no birthday: a date is asked
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, 0, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Without idling the main looper, the picker's positive button would not pass the date
            // on before validation.
            shadowOf(Looper.getMainLooper()).idle() // the dialog hands the date on through its handler
            surprise.findViewById<View>(R.id.valid).performClick()
            shadowOf(customize).receiveResult(surpriseRequest, shadowOf(surprise).resultCode, shadowOf(surprise).resultIntent)
        }
        // Only transcoded items are listed; the story must be among them, carrying the delivery
        // time the backend set from the surprise date.
        val kidChest = graphql("""{ kids { mainChest { id chestItems(filterStates: [transcoded]) { deliveredAt item { ... on Story { id } } } } } }""", token)
            .getJSONArray("kids").getJSONObject(0).getJSONObject("mainChest")
        assertEquals(chest, kidChest.getString("id"))
        val item = kidChest.getJSONArray("chestItems").getJSONObject(0)
        assertEquals(post.story.id, item.getJSONObject("item").getString("id"))
        // Instant.toString is ISO-8601 in UTC, so take(10) keeps just the date part, such as
        // "yyyy-MM-dd", to match the prefix of deliveredAt.
        val chosenDay = java.util.Calendar.getInstance().apply { set(year, 0, 15, 11, 0, 0) }.toInstant().toString().take(10) // 11:00 on that day, in UTC
        // The actual deliveredAt value is passed as the message, so a failure shows what the
        // backend stored.
        assertTrue(item.getString("deliveredAt"), item.getString("deliveredAt").startsWith(chosenDay))
    }
}
