/*
 * Drives the kid area of the app end to end under Robolectric, against the local backend that
 * AppTest starts. Each test first seeds an adult, a kid, a trial and a delivered story through
 * direct GraphQL calls. signedInAdultWithKidStory then saves the session into the "prefs"
 * preferences and re-runs the application's onCreate, so it must come before any activity is
 * built. chests, chestKid and recordedMessage walk the screens in the order a user would, with
 * next handing over each started activity. waitFor and waitHolder pump the main looper while the
 * app's own backend calls finish, and the assertions check both the screen and what the backend
 * stored.
 */
package com.solvevik.app

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.activities.ChestsActivity
import com.solvevik.app.activities.chest.ChestItemHolder
import com.solvevik.app.activities.chest.LoaderUpload
import com.solvevik.app.activities.chest.MessageRecordKid
import com.solvevik.app.activities.chest.RecordMessage
import com.solvevik.app.activities.chest.SelfieKid
import com.solvevik.app.activities.chest.SendMessage
import com.solvevik.app.activities.chest.TribeHeaderHolder
import com.solvevik.app.activities.chest.ChestKid
import com.solvevik.app.activities.chest.MyChest
import com.solvevik.app.activities.chest.MyTribe
import com.solvevik.app.activities.chest.MyTribeDetails
import com.solvevik.app.activities.chest.TribeItemHolder
import com.solvevik.app.activities.chest.UniversalChest
import com.solvevik.app.activities.story.StoryPlayerKid
import com.solvevik.app.activities.story.StoryPublicPlayer
import android.graphics.Bitmap
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.solvevik.app.component.CameraView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class KidAreaTest : AppTest() {

    /** An adult with one kid whose chest holds a story from this adult; the kid stays active (a trial) or not. Returns the story id. */
    private fun signedInAdultWithKidStory(email: String, active: Boolean): String {
        // Each test passes its own e-mail, so the accounts it creates on the shared backend stay
        // apart from those of the other tests.
        val token = adult(email)
        // createKid returns the main chest's id in the same response, and both the trial link and
        // the story delivery need that id.
        val kid = graphql("""mutation { createKid(input: {firstname: "Lou", surname: "Mum"}) { kid { id mainChest { id } } } }""", token)
            .getJSONObject("createKid").getJSONObject("kid")
        val chest = kid.getJSONObject("mainChest").getString("id")
        // The kid counts as active because its chest is linked to the trial purchase.
        val purchase = trial(token, chest)
        val story = deliveredStory(token, chest)
        // Unlinking happens after the delivery, so an inactive kid still has a story in its chest.
        // An empty chestIds list detaches the chest from the purchase.
        if (!active) graphql("""mutation { linkChestsToPurchase(input: {purchaseId: "$purchase", chestIds: []}) { statusCode } }""", token)
        // commit rather than apply, so the token and flags are on disk before the application is
        // re-created and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("token", token).putBoolean("connect", true).putBoolean("welcome_viewed", true).commit()
        RuntimeEnvironment.getApplication().onCreate() // the next start of the app, with the saved session
        return story
    }

    /** home -> kid card -> ChestsActivity, its list of [kids] loaded. */
    private fun chests(kids: Int = 1): ChestsActivity {
        // setup runs create, start and resume, so the home screen's views exist before they are
        // clicked.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Searching inside kid_area picks that card's button1, not the first button1 found in the
        // whole layout.
        home.findViewById<View>(R.id.kid_area).findViewById<View>(R.id.button1).performClick()
        // next fails unless HomeActivity asked for ChestsActivity, and it builds the new activity
        // from that very intent, so its extras come through.
        val chests = next(home, ChestsActivity::class.java)
        // The list fills from the backend in the background. The condition only holds once an
        // adapter is set and its count equals kids (1 by default, 0 in the signed-out test).
        waitFor { chests.findViewById<RecyclerView>(R.id.list).adapter?.itemCount == kids }
        return chests
    }

    /** ... -> the kid's tap -> ChestKid. */
    private fun chestKid(): ChestKid {
        // Uses the default count of one, so the seed must have made exactly one kid.
        val chests = chests()
        val list = chests.findViewById<RecyclerView>(R.id.list)
        // A holder for row 0 exists only after RecyclerView has laid that row out, and that
        // happens as waitFor runs the looper.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return next(chests, ChestKid::class.java)
    }

    /**
     * Only rows bound to views are searched. Unbound positions give null and are dropped by
     * filterIsInstance; for example, three items with rows 0 and 1 laid out give [h0, h1, null],
     * and the first holder of type H wins.
     */
    private inline fun <reified H : RecyclerView.ViewHolder> RecyclerView.holder(): H? =
        (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it) }.filterIsInstance<H>().firstOrNull()

    /**
     * The lambda is called again on each poll, because the fragment and its list may not exist yet
     * when waiting starts. Scrolling to the last row gets the trailing rows bound, since holder
     * only sees bound rows. If the wait runs out, the AssertionError reports the row count.
     */
    private inline fun <reified H : RecyclerView.ViewHolder> waitHolder(crossinline list: () -> RecyclerView?): H {
        waitFor { list()?.run { adapter?.let { if (it.itemCount > 0) scrollToPosition(it.itemCount - 1) }; holder<H>() } != null }
        return list()?.holder<H>() ?: throw AssertionError("no ${H::class.simpleName} among ${list()?.adapter?.itemCount} rows")
    }

    /**
     * Reads the token that the seed saved, so backend queries run as the same adult as the app.
     */
    private fun token() = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("token", null)

    /** ... -> ChestKid's SendMessage tab -> the tribe's adult -> RecordMessage, where the camera has recorded a video. */
    private fun recordedMessage(): RecordMessage {
        val chestKid = chestKid()
        // The Message tab shows SendMessage, whose rows are the adults of the tribe.
        chestKid.findViewById<View>(R.id.item_send_message).performClick()
        waitHolder<TribeItemHolder> { chestKid.shown<SendMessage>()?.view?.findViewById(R.id.list) }.clickableView.performClick()
        val record = next(chestKid, RecordMessage::class.java)
        // currentFile is where the recording would go. Writing 2048 bytes gives the upload a
        // non-empty file; toByte wraps, so the values run 0..127, then -128..-1, and repeat.
        record.currentFile!!.writeBytes(ByteArray(2048) { it.toByte() })
        // Stands in for the camera by calling the listener the fragment registered, with a
        // VideoResult whose file field is that same file.
        record.shown<MessageRecordKid>()!!.cameraView.camera.listener().onVideoTaken(cameraResult(VideoResult::class.java, "file", record.currentFile!!))
        // Waiting until send is visible lets the screen finish handling the video before the
        // caller taps it.
        waitFor { record.findViewById<View>(R.id.send).visibility == View.VISIBLE }
        return record
    }

    @Test
    fun aChosenKidOpensTheirChestAndTheCinemaIsOffered() {
        signedInAdultWithKidStory("kid-area-enter@example.com", active = true)
        val chests = chests()
        // The cinema button's label is checked on the list screen itself, before any kid is
        // chosen.
        assertEquals("Universal", chests.findViewById<Button>(R.id.cinema).text.toString())
        val list = chests.findViewById<RecyclerView>(R.id.list)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chestKid = next(chests, ChestKid::class.java)
        // kid is read from the ChestKid class, not from the instance, so it holds the kid set when
        // the row was tapped.
        assertEquals("Lou", ChestKid.kid.firstname)
        assertNotNull(chestKid.shown<MyChest>())
        assertEquals(listOf("Tribe", "Chest", "Message"), listOf(R.id.item_tribe, R.id.item_chest, R.id.item_send_message)
            .map { chestKid.findViewById<View>(it).findViewById<TextView>(R.id.title).text.toString() }) // the tab bar's titles
        chestKid.findViewById<View>(R.id.item_tribe).performClick()
        // The tab switch replaces the fragment through the looper, so it is awaited before the
        // assertion.
        waitFor { chestKid.shown<MyTribe>() != null }
        assertNotNull(chestKid.shown<MyTribe>())
    }

    @Test
    fun anActiveKidPlaysAStoryOfTheirChest() {
        val story = signedInAdultWithKidStory("kid-area-chest@example.com", active = true)
        val chestKid = chestKid()
        // Tapping the first story row's mainView asks to play it.
        waitHolder<ChestItemHolder> { chestKid.shown<MyChest>()?.view?.findViewById(R.id.list) }.mainView.performClick()
        // The player starts after a round trip to the backend, so the test polls for the started
        // intent without consuming it.
        waitFor { shadowOf(chestKid).peekNextStartedActivity() != null }
        // The intent's "story" extra must be the id that deliveredStory returned.
        assertEquals(story, shadowOf(chestKid).peekNextStartedActivity().getStringExtra("story"))
        // next also checks the class and builds StoryPlayerKid, so the player's setup must not
        // throw.
        next(chestKid, StoryPlayerKid::class.java)
    }

    @Test
    fun anInactiveKidsStoryDoesNotPlayAndTheSubscribeDialogShows() {
        signedInAdultWithKidStory("kid-area-chest-inactive@example.com", active = false)
        val chestKid = chestKid()
        val item = waitHolder<ChestItemHolder> { chestKid.shown<MyChest>()?.view?.findViewById(R.id.list) }
        // For an inactive kid, the row's badge shows the chest_item_subscribe text.
        assertEquals(chestKid.getString(R.string.chest_item_subscribe), item.badgeBook.text.toString())
        item.mainView.performClick()
        // A condition that is always false makes waitFor run its full 10 s.
        waitFor { false } // give a refused play the time to reach the backend, had it tried
        // peek does not consume the intent; null means no activity was asked for at all.
        assertNull(shadowOf(chestKid).peekNextStartedActivity())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is androidx.appcompat.app.AlertDialog && dialog.isShowing)
    }

    @Test
    fun theCinemaPlaysAPublicStorySignedOut() {
        // No seed is made here, so an empty kid list is expected.
        val chests = chests(kids = 0)
        chests.findViewById<View>(R.id.cinema).performClick()
        val cinema = next(chests, UniversalChest::class.java)
        val card = waitHolder<ChestItemHolder> { cinema.findViewById(R.id.list) }
        assertEquals("Paul Durand", card.badge.text.toString()) // the author of the newest public story
        card.mainView.performClick()
        waitFor { shadowOf(cinema).peekNextStartedActivity() != null }
        val player = next(cinema, StoryPublicPlayer::class.java)
        // views queries the backend again on each call, following the first cinema, its first
        // chest and that chest's first item.
        val views = { graphql("{ cinemas { chests { chestItems { viewCount } } } }").getJSONArray("cinemas").getJSONObject(0)
            .getJSONArray("chests").getJSONObject(0).getJSONArray("chestItems").getJSONObject(0).getInt("viewCount") }
        // The count only changes when the app's own call reaches the backend, so the test polls it
        // together with the player's start.
        waitFor { player.isStarted && views() == 1 }
        assertTrue(player.isStarted)
        assertEquals(1, views()) // the view is counted signed out too
    }

    @Test
    fun theKidsTribeShowsTheStoriesOfOneAdult() {
        signedInAdultWithKidStory("kid-area-tribe@example.com", active = true)
        val chestKid = chestKid()
        chestKid.findViewById<View>(R.id.item_tribe).performClick()
        // Tapping the first tribe row opens that adult's details.
        waitHolder<TribeItemHolder> { chestKid.shown<MyTribe>()?.view?.findViewById(R.id.list) }.clickableView.performClick()
        val details = next(chestKid, MyTribeDetails::class.java)
        // The only check is that a story row appears; waitHolder throws if none does.
        waitHolder<ChestItemHolder> { details.findViewById(R.id.list) }
    }

    @Test
    fun aKidSendsAVideoMessageToAnAdultOfTheTribe() {
        signedInAdultWithKidStory("kid-area-message@example.com", active = true)
        val record = recordedMessage()
        record.findViewById<View>(R.id.send).performClick()
        // next asserts that send started LoaderUpload.
        next(record, LoaderUpload::class.java)
        // RecordMessage finishing itself is the signal that the test can read back the result.
        waitFor { record.isFinishing }
        assertTrue(record.isFinishing)
        // Queried with the saved token, so it lists the messages of the seeded adult's session;
        // exactly one is expected.
        val gifts = graphql("""{ myVideoMessages { urlToVideoMessageVideo chestItems { chest { main } } } }""", token()).getJSONArray("myVideoMessages")
        assertEquals(1, gifts.length())
        assertFalse(gifts.getJSONObject(0).isNull("urlToVideoMessageVideo"))
        // The message's chest item must sit in a main chest.
        assertTrue(gifts.getJSONObject(0).getJSONArray("chestItems").getJSONObject(0).getJSONObject("chest").getBoolean("main"))
    }

    @Test
    fun anInactiveKidsMessageIsNotSentAndTheSubscribeDialogShows() {
        signedInAdultWithKidStory("kid-area-message-inactive@example.com", active = false)
        val record = recordedMessage()
        record.findViewById<View>(R.id.send).performClick()
        waitFor { false } // give a refused send the time to reach the backend, had it tried
        assertNull(shadowOf(record).peekNextStartedActivity())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Zero messages on the backend shows that the refusal came before any upload.
        assertEquals(0, graphql("""{ myVideoMessages { id } }""", token()).getJSONArray("myVideoMessages").length())
    }

    @Test
    fun aKidsSelfieBecomesTheirAvatar() {
        signedInAdultWithKidStory("kid-area-selfie@example.com", active = true)
        val chestKid = chestKid()
        chestKid.findViewById<View>(R.id.item_tribe).performClick()
        // The header row's cardimage opens the selfie screen.
        waitHolder<TribeHeaderHolder> { chestKid.shown<MyTribe>()?.view?.findViewById(R.id.list) }.cardimage.performClick()
        val selfie = next(chestKid, SelfieKid::class.java)
        // A 4×4 bitmap compressed to JPEG gives real image bytes for PictureResult's data field.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        // Stands in for a shot by handing the listener SelfieKid registered a PictureResult built
        // with cameraResult.
        selfie.findViewById<CameraView>(R.id.cameraView).camera.listener().onPictureTaken(cameraResult(PictureResult::class.java, "data", jpeg))
        next(selfie, LoaderUpload::class.java)
        waitFor { selfie.isFinishing }
        // The new avatar URL must be set both on the in-memory kid and, per the query below, on
        // the backend.
        assertNotNull(ChestKid.kid.urlToKidAvatar)
        assertFalse(graphql("""{ kids { kidFilteredInfosItem { ... on KidFilteredInfosAsSupervisorType { urlToKidAvatar } } } }""", token())
            .getJSONArray("kids").getJSONObject(0).getJSONObject("kidFilteredInfosItem").isNull("urlToKidAvatar"))
    }
}
