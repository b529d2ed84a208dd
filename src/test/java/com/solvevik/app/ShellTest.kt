/*
 * Covers the app shell under Robolectric: first launch through the welcome flow to HomeActivity,
 * the legal texts, the parental gate in front of the adult area, the audio mode switch and the kid
 * list. Keys in the prefs file decide where a test starts: home() marks the welcome as viewed, and
 * the legal text test marks the tutorial and first welcome as viewed so the terms show first. Gate
 * answers are read from the challenge keyboard's own result digits and typed through its tagged
 * number buttons.
 */
package com.solvevik.app

import android.content.Context
import android.os.Looper
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.activities.ChestsActivity
import com.solvevik.app.activities.welcome.WelcomeActivity
import com.solvevik.app.bottomSheet.AboutBS
import com.solvevik.app.bottomSheet.ModeAudioBS
import com.solvevik.app.bottomSheet.ParentaleGateBSNew
import com.solvevik.app.bottomSheet.SimpleText
import com.solvevik.app.bottomSheet.parentalegate.Challenge
import com.solvevik.app.component.ChallengeKeyboard
import com.solvevik.app.fragments.welcome.LastWelcome
import com.solvevik.app.fragments.welcome.RegulatoryInformations
import com.solvevik.app.fragments.welcome.Tutorial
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShellTest : AppTest() {

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /** Types the challenge's answer on its keyboard, or a wrong one. */
    private fun answer(keyboard: ChallengeKeyboard, right: Boolean) {
        // A wrong answer maps each digit d to d % 9 + 1, which differs from d for every digit 0 to
        // 9: 3 becomes 4, 8 becomes 9, 9 becomes 1 and 0 becomes 1.
        val digits = if (right) keyboard.result else keyboard.result.map { it % 9 + 1 }
        digits.forEach { keyboard.findViewWithTag<MaterialButton>("number$it").performClick() }
    }

    private fun home(): HomeActivity {
        // The first-run test shows the welcome flow writes this flag itself, so home() starts from
        // the state that flow leaves.
        prefs().edit().putBoolean("welcome_viewed", true).commit()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * Searches inside one card area because the same ids, such as button1, exist in both
     * adult_area and kid_area.
     */
    private fun card(home: HomeActivity, area: Int, button: Int): View = home.findViewById<View>(area).findViewById(button)

    @Test
    fun firstRunGoesThroughTheWelcomeToHomeAndLaterStartsGoHome() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // LaunchActivity starts its next screen later, so the test waits until a started activity
        // is recorded.
        waitFor { shadowOf(launch).peekNextStartedActivity() != null }
        val welcome = next(launch, WelcomeActivity::class.java)
        assertNotNull(welcome.shown<Tutorial>())

        // Skip goes to LastWelcome, whose button then opens the parental gate.
        welcome.findViewById<View>(R.id.skip).performClick()
        waitFor { welcome.shown<LastWelcome>() != null }
        welcome.findViewById<View>(R.id.button).performClick()
        waitFor { welcome.shown<Challenge>() != null }
        answer(welcome.shown<Challenge>()!!.keyboard, right = true)
        waitFor { welcome.shown<RegulatoryInformations>() != null }

        val accept = welcome.findViewById<Switch>(R.id.switch_accept)
        val next = welcome.findViewById<View>(R.id.button)
        // The next button stays disabled until the terms switch is checked.
        assertFalse(next.isEnabled)
        accept.isChecked = true
        next.performClick()
        next(welcome, HomeActivity::class.java)
        // The welcome flag is now stored, so the second launch below goes straight to
        // HomeActivity.
        assertTrue(prefs().getBoolean("welcome_viewed", false))

        val later = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitFor { shadowOf(later).peekNextStartedActivity() != null }
        next(later, HomeActivity::class.java)
    }

    @Test
    fun legalTextsOpenFromTheTermsScreen() {
        prefs().edit().putBoolean("tutorial_viewed", true).putBoolean("first_welcome_viewed", true).commit()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        waitFor { welcome.shown<RegulatoryInformations>() != null }
        val text = welcome.findViewById<TextView>(R.id.description).text as android.text.Spanned
        // The third clickable span of the terms text, index 2, is the one expected to open the
        // sale text; the span order decides which legal text opens.
        text.getSpans(0, text.length, ClickableSpan::class.java)[2].onClick(welcome.findViewById(R.id.description))
        waitFor { welcome.shown<SimpleText>()?.view != null }
        assertNotNull(welcome.shown<AboutBS>())
        val shown = welcome.shown<SimpleText>()!!.requireView().findViewById<TextView>(R.id.content).text.toString()
        // The shown text is passed as the failure message, so a failing run prints what was
        // displayed.
        assertTrue(shown, shown.contains("sale", ignoreCase = true))
    }

    @Test
    fun parentalGateOpensTheAdultAreaOnlyOnTheRightAnswer() {
        val home = home()
        card(home, R.id.adult_area, R.id.button1).performClick()
        waitFor { home.shown<Challenge>()?.view != null }
        assertNotNull(home.shown<ParentaleGateBSNew>())

        answer(home.shown<Challenge>()!!.keyboard, right = false)
        // A wrong answer closes the gate, shows the i18n_ZIRISSEF toast and starts no activity.
        waitFor { home.shown<ParentaleGateBSNew>() == null }
        assertNull(home.shown<ParentaleGateBSNew>())
        assertEquals(home.getString(R.string.i18n_ZIRISSEF), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).peekNextStartedActivity())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a second tap, not a double tap
        card(home, R.id.adult_area, R.id.button1).performClick()
        waitFor { home.shown<Challenge>()?.view != null }
        answer(home.shown<Challenge>()!!.keyboard, right = true)
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        next(home, BottomNavigationActivity::class.java)
    }

    @Test
    fun parentalGateWaitsForTheSecondDigitWhenItsEmptyBoxIsTapped() {
        val home = home()
        card(home, R.id.adult_area, R.id.button1).performClick()
        waitFor { home.shown<Challenge>()?.view != null }
        val keyboard = home.shown<Challenge>()!!.keyboard
        keyboard.findViewWithTag<MaterialButton>("number${keyboard.result[0]}").performClick()
        // Tapping the empty second box, tagged result1, after only the first digit must neither
        // close nor judge the gate; idling runs any pending work before the sheet is checked.
        keyboard.findViewWithTag<TextView>("result1").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(home.shown<ParentaleGateBSNew>())
        // The second digit still completes the right answer and opens the adult area.
        keyboard.findViewWithTag<MaterialButton>("number${keyboard.result[1]}").performClick()
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        next(home, BottomNavigationActivity::class.java)
    }

    @Test
    fun kidCardSwitchesAudioMode() {
        val home = home()
        card(home, R.id.kid_area, R.id.button2).performClick()
        // The audio switch lives in the ModeAudioBS dialog, so the wait is for that dialog's view.
        waitFor { home.shown<ModeAudioBS>()?.dialog?.findViewById<Switch>(R.id.mode_audio) != null }
        home.shown<ModeAudioBS>()!!.dialog!!.findViewById<Switch>(R.id.mode_audio).isChecked = true
        // Turning the switch on must both store modeAudio in prefs and show the audio icon on the
        // kid card.
        waitFor { card(home, R.id.kid_area, R.id.mode_audio_icon).visibility == View.VISIBLE }
        assertTrue(prefs().getBoolean("modeAudio", false))
        assertEquals(View.VISIBLE, card(home, R.id.kid_area, R.id.mode_audio_icon).visibility)
    }

    @Test
    fun kidCardListsTheSignedInAdultsKids() {
        val token = adult("kids-owner@example.com")
        graphql("""mutation { createKid(input: {firstname: "Lou", surname: "Mum"}) { statusCode } }""", token)
        graphql("""mutation { createKid(input: {firstname: "Max", surname: "Mum"}) { statusCode } }""", token)
        // The kids exist before the session is saved, so the restarted app sees both.
        prefs().edit().putString("token", token).putBoolean("connect", true).commit()
        RuntimeEnvironment.getApplication().onCreate() // the next start of the app, with the saved session

        val home = home()
        card(home, R.id.kid_area, R.id.button1).performClick()
        val chests = next(home, ChestsActivity::class.java)
        val list = chests.findViewById<RecyclerView>(R.id.list)
        // ChestsActivity's list is expected to show one item per kid, two here.
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(2, list.adapter?.itemCount)
    }
}
