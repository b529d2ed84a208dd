/*
 * Drives the adult account flows through the app's real screens under Robolectric: sign-in,
 * sign-up, re-invitation, password reset, logout, session loss, profile edits, the contact form
 * and push tokens. Helpers walk from the bottom-navigation host to the settings tab and through
 * the login sheet's steps. backendUser reads the backend's stored record by reflection to check
 * what the app actually sent. A saved session is set up by writing the token to the "prefs"
 * preferences and running the application's onCreate again, so those writes must come first;
 * asynchronous outcomes are awaited with waitFor before any assertion.
 */
package com.solvevik.app

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvevik.app.activities.profil.EditUser
import com.solvevik.app.activities.profil.FAQ
import com.solvevik.app.activities.profil.Settings
import com.solvevik.app.bottomSheet.NewLoginBS
import com.solvevik.app.bottomSheet.login.FirstStep
import com.solvevik.app.bottomSheet.login.InfoAccount
import com.solvevik.app.bottomSheet.login.Login
import com.solvevik.app.bottomSheet.login.Signup
import com.solvevik.app.fragments.settings.FormCard
import com.solvevik.app.fragments.settings.Informations
import com.solvevik.app.models.User
import com.solvevik.backend.BackendServer
import com.solvevik.backend.Store
import io.realm.Realm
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    /**
     * A getter, so each use fetches the application afresh; the cast gives access to connected and
     * onCreate.
     */
    private val app get() = RuntimeEnvironment.getApplication() as SolveVik
    /**
     * The "prefs" file holds the session keys token, connect and userId that these tests write and
     * check.
     */
    private fun prefs() = app.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /** The backend's record of that adult (to see what the app sent it). */
    private fun backendUser(email: String): Store.User {
        // db is a static field, hence get(null) with no receiver. Both it and userByEmail are made
        // accessible because they are not public.
        val db = BackendServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(null)
        return Store::class.java.getDeclaredMethod("userByEmail", String::class.java).apply { isAccessible = true }.invoke(db, email) as Store.User
    }

    /** The next start of the app with that adult's saved session. */
    private fun signedIn(token: String) {
        // commit writes synchronously, unlike apply, so the session is stored before onCreate
        // runs.
        prefs().edit().putString("token", token).putBoolean("connect", true).commit()
        app.onCreate()
    }

    /** The adult area (behind the parental gate) and its settings tab. */
    private fun host() = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
    private fun settings(host: BottomNavigationActivity): Settings {
        // Selecting the tab starts the Settings activity from the host; next is given the host and
        // the Settings class to obtain that activity.
        host.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_settings
        return next(host, Settings::class.java)
    }

    /** Settings (signed out) -> log in button -> the e-mail step, answered. */
    private fun loginSheet(settings: Settings, email: String): NewLoginBS {
        settings.findViewById<View>(R.id.btn_login).performClick()
        // The FirstStep fragment must have a view before its input can be filled.
        waitFor { settings.shown<FirstStep>()?.view != null }
        val step = settings.shown<FirstStep>()!!
        step.emailInput.setText(email)
        step.valid.performClick()
        // Once the e-mail step is gone, the sheet shows the step chosen for that e-mail. The tests
        // below expect Login for a known account, Signup for an unknown one and InfoAccount for an
        // invited one.
        waitFor { settings.shown<FirstStep>() == null }
        return settings.shown<NewLoginBS>()!!
    }

    /**
     * Works only when the latest dialog is an AlertDialog; the cast fails otherwise.
     */
    private fun dialogButton(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

    @Test
    fun signInStoresTheSessionAndSendsThePushToken() {
        adult("ann@example.com")
        // The push token lives in a separate preferences file named "_". It is seeded before
        // sign-in so it is the value the backend should receive.
        app.getSharedPreferences("_", Context.MODE_PRIVATE).edit().putString("fcmToken", "device-1").commit()
        val settings = settings(host())
        loginSheet(settings, "ann@example.com")
        val login = settings.shown<Login>()!!
        login.pwdInput.setText("Secret-pass-1")
        login.valid.performClick()
        // The device id upload is the last asynchronous step, so waiting on it also covers the
        // stored session and user.
        waitFor { backendUser("ann@example.com").deviceId != null }

        assertTrue(app.connected)
        assertFalse(prefs().getString("token", "")!!.isEmpty())
        assertEquals("Ann", Realm.getDefaultInstance().where(User::class.java).equalTo("email", "ann@example.com").findFirst()?.firstname)
        assertEquals("device-1", backendUser("ann@example.com").deviceId)
    }

    @Test
    fun wrongPasswordIsRefused() {
        adult("bob@example.com")
        val settings = settings(host())
        loginSheet(settings, "bob@example.com")
        val login = settings.shown<Login>()!!
        login.pwdInput.setText("not-the-password")
        login.valid.performClick()
        // The error appears only after the backend answers, so the test waits for it rather than
        // asserting at once.
        waitFor { login.pwdLayout.error != null }
        assertEquals(settings.getString(R.string.i18n_PEFIFIJ), login.pwdLayout.error)
        assertFalse(app.connected)
        // An empty token, the default here, shows that nothing was saved.
        assertEquals("", prefs().getString("token", ""))
    }

    private fun fillSignup(signup: Signup) {
        signup.firstNameInput.setText("Cid")
        signup.lastNameInput.setText("Roe")
        signup.pwdInput.setText("Secret-pass-2")
        signup.pwdConfirmInput.setText("Secret-pass-2")
        // Asserting enabled first makes a disabled button fail here, instead of the click silently
        // doing nothing.
        assertTrue(signup.valid.isEnabled)
        signup.valid.performClick()
    }

    @Test
    fun signUpCreatesTheAccountAndSignsIn() {
        val settings = settings(host())
        loginSheet(settings, "cid@example.com")
        fillSignup(settings.shown<Signup>()!!)
        waitFor { app.connected }
        assertTrue(app.connected)
        assertEquals("Cid", backendUser("cid@example.com").firstname)
        assertEquals("Cid", Realm.getDefaultInstance().where(User::class.java).equalTo("email", "cid@example.com").findFirst()?.firstname)
    }

    @Test
    fun signUpWithAnEmailTakenMeanwhileIsRefused() {
        val settings = settings(host())
        loginSheet(settings, "dan@example.com")
        adult("dan@example.com") // someone else signs up with that e-mail first
        fillSignup(settings.shown<Signup>()!!)
        // The loader going back to GONE marks the end of the refused request.
        val loader = settings.shown<NewLoginBS>()!!.requireView().findViewById<View>(R.id.bs_loader)
        waitFor { loader.visibility == View.GONE }
        assertNotNull(settings.shown<Signup>())
        assertFalse(app.connected)
        // The backend record keeps the first name from the adult helper, not the one typed in the
        // form.
        assertEquals("Ann", backendUser("dan@example.com").firstname)
    }

    @Test
    fun unconfirmedAccountIsInvitedAgain() {
        // An invitation from another adult leaves this e-mail with an unconfirmed account, so the
        // e-mail step leads to InfoAccount.
        graphql("""mutation { inviteUser(input: {email: "eve@example.com", firstname: "Eve", lastname: "Fox"}) { statusCode } }""", adult("inviter@example.com"))
        val settings = settings(host())
        loginSheet(settings, "eve@example.com")
        waitFor { settings.shown<InfoAccount>()?.view != null }
        assertEquals(settings.getString(R.string.finalize_email_sent), settings.shown<InfoAccount>()!!.desc.text.toString())
    }

    @Test
    fun lostPasswordSendsTheResetMail() {
        adult("fay@example.com")
        val settings = settings(host())
        val sheet = loginSheet(settings, "fay@example.com")
        val network = shadowOf(settings.getSystemService(ConnectivityManager::class.java))
        // Saved before going offline so the same network info can be restored for the second try.
        val online = settings.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null) // offline first: the request fails and the sheet is usable again
        settings.shown<Login>()!!.lostPassword.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The loader is hidden again after the failure, which leaves the sheet usable for the
        // retry below.
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.bs_loader).visibility)
        network.setActiveNetworkInfo(online)
        settings.shown<Login>()!!.lostPassword.performClick()
        waitFor { settings.shown<InfoAccount>()?.view != null }
        assertEquals(settings.getString(R.string.lost_password_email_sent), settings.shown<InfoAccount>()!!.desc.text.toString())
    }

    @Test
    fun logOutWipesTheSessionAndClosesTheAdultArea() {
        signedIn(adult("gus@example.com"))
        val host = host()
        val settings = settings(host)
        // The user record reaches Realm only after the app starts, and logout must run once it is
        // there to be wiped.
        waitFor { Realm.getDefaultInstance().where(User::class.java).equalTo("email", "gus@example.com").findFirst() != null }
        settings.findViewById<View>(R.id.logout).performClick()
        // Logout asks for confirmation; the positive button accepts it.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        waitFor { host.isFinishing }

        assertTrue(host.isFinishing)
        assertTrue(settings.isFinishing)
        assertFalse(app.connected)
        // The default here is null, so the empty string proves that logout wrote an empty token
        // rather than removing the key.
        assertEquals("", prefs().getString("token", null))
        assertNull(Realm.getDefaultInstance().where(User::class.java).findFirst())
    }

    @Test
    fun lostSessionLogsOutAndGoesHome() {
        // The backend never issued this token, so the first authenticated request is refused.
        signedIn("expired-token")
        val settings = settings(host())
        waitFor { shadowOf(settings).peekNextStartedActivity() != null }
        next(settings, HomeActivity::class.java)
        assertFalse(app.connected)
        // The default is true, so false proves the flag was written during the forced logout.
        assertFalse(prefs().getBoolean("connect", true))
    }

    /** Settings (signed in) -> my informations -> EditUser. */
    private fun editUser(token: String): EditUser {
        // The id from whoami is saved before signedIn so it is in place when the app starts again.
        prefs().edit().putString("userId", graphql("{ whoami { id } }", token).getJSONObject("whoami").getString("id")).commit()
        signedIn(token)
        val settings = settings(host())
        waitFor { settings.shown<Informations>()?.view != null }
        settings.shown<Informations>()!!.button.performClick()
        return next(settings, EditUser::class.java)
    }

    /** EditUser's form card holding that field, shown with its [size] fields. */
    private fun EditUser.card(field: String, size: Int): FormCard {
        // A lambda, so every call searches again. The card may be replaced by a new instance,
        // which profileEditSavedOfflineKeepsTheNamesShown relies on.
        val card = { allFragments(supportFragmentManager.fragments).filterIsInstance<FormCard>().firstOrNull { it.getField(field) != null && it.view != null } }
        // size is the card's row count: 2 for the name card, 1 for e-mail and 3 for the password
        // card in the tests below.
        waitFor { card()?.list?.childCount == size }
        return card()!!
    }

    /**
     * Fills rows in order, putting value i into row i's editText.
     */
    private fun FormCard.type(vararg values: String) = values.forEachIndexed { i, v -> list.getChildAt(i).findViewById<EditText>(R.id.editText).setText(v) }

    /**
     * Gives null until an AlertDialog with a message exists, so it can serve as a waitFor
     * condition.
     */
    private fun dialogMessage() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun profileEditSavesTheName() {
        val token = adult("hal@example.com")
        val edit = editUser(token)
        waitFor { edit.shown<FormCard>()?.list?.childCount == 2 }
        val names = edit.shown<FormCard>()!!
        // Row 0 of the name card is the first name; row 1 is left as it was.
        names.list.getChildAt(0).findViewById<EditText>(R.id.editText).setText("Hank")
        names.button.performClick()
        waitFor { backendUser("hal@example.com").firstname == "Hank" }
        assertEquals("Hank", graphql("{ whoami { firstname } }", token).getJSONObject("whoami").getString("firstname"))
    }

    @Test
    fun profileEditSavedOfflineKeepsTheNamesShown() {
        val edit = editUser(adult("ola@example.com"))
        val names = edit.card("firstname", 2)
        // Dropping the active network makes the save fail.
        shadowOf(edit.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        names.button.performClick()
        // Waiting for a different card instance shows that the card was rebuilt after the failed
        // save.
        waitFor { edit.card("firstname", 2) !== names }
        // The rebuilt card shows the first name the account already had, the one from the adult
        // helper.
        assertEquals("Ann", edit.card("firstname", 2).list.getChildAt(0).findViewById<EditText>(R.id.editText).text.toString())
    }

    @Test
    fun profileEditChangesTheEmail() {
        val token = adult("kay@example.com")
        val card = editUser(token).card("email", 1)
        card.type("kay.new@example.com")
        card.button.performClick()
        waitFor { graphql("{ whoami { email } }", token).getJSONObject("whoami").getString("email") == "kay.new@example.com" }
        assertEquals("kay.new@example.com", graphql("{ whoami { email } }", token).getJSONObject("whoami").getString("email"))
    }

    @Test
    fun profileEditChangesThePassword() {
        val edit = editUser(adult("lea@example.com"))
        val card = edit.card("new_password", 3)
        // The rows take the current password, the new one and its confirmation. The current one is
        // the adult helper's password, also used in the sign-in test.
        card.type("Secret-pass-1", "New-pass-22", "New-pass-22")
        card.button.performClick()
        waitFor { dialogMessage() != null }
        assertEquals(edit.getString(R.string.update_password_success_desc), dialogMessage())
        // Signing in with the new password through the API proves the backend stored it.
        val signin = graphql("""mutation { signinUser(input: {email: "lea@example.com", password: "New-pass-22"}) { authToken } }""")
        assertFalse(signin.getJSONObject("signinUser").getString("authToken").isEmpty())
    }

    @Test
    fun profileEditRefusesAMismatchedPassword() {
        val edit = editUser(adult("mia@example.com"))
        val card = edit.card("new_password", 3)
        card.type("Secret-pass-1", "New-pass-22", "Other-pass-33")
        card.button.performClick()
        waitFor { dialogMessage() != null }
        assertEquals(edit.getString(R.string.i18n_VOBESSUB), dialogMessage())
        // The stored password is unchanged because the mismatch was refused.
        assertEquals("Secret-pass-1", backendUser("mia@example.com").password)
    }

    @Test
    fun profilePhotoIsUploadedAsTheAvatar() {
        val edit = editUser(adult("ned@example.com"))
        edit.card("email", 1) // loaded
        // choosePhotoFromGallery is given the screen, the button that starts the choice and the
        // label of the confirming dialog button.
        choosePhotoFromGallery(edit, edit.findViewById(R.id.button), edit.getString(R.string.valid))
        waitFor { backendUser("ned@example.com").avatar != null }
        assertNotNull(backendUser("ned@example.com").avatar)
    }

    private fun contactForm(token: String?): FAQ {
        // Without a token the form opens signed out, and the name and e-mail must be typed.
        if (token != null) signedIn(token)
        val settings = settings(host())
        val faq = settings.getString(R.string.question_title)
        // The FAQ entry is found by its visible title text, waiting until the settings screen has
        // rendered it.
        waitFor { settings.window.decorView.let { d -> ArrayList<View>().also { d.findViewsWithText(it, faq, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } }
        val found = ArrayList<View>().also { settings.window.decorView.findViewsWithText(it, faq, View.FIND_VIEWS_WITH_TEXT) }
        (found[0].parent as View).performClick()
        val page = next(settings, FAQ::class.java)
        // The form has four rows; row 3 is the comment text area.
        waitFor { page.shown<FormCard>()?.list?.childCount == 4 }
        return page
    }

    @Test
    fun contactFormSendsTheMessage() {
        val page = contactForm(adult("ida@example.com"))
        val form = page.shown<FormCard>()!!
        // When signed in, the e-mail field is prefilled from the account.
        assertEquals("ida@example.com", form.getField("email")?.value)
        assertFalse(form.button.isEnabled) // the comment is still empty
        // Typing the comment is what enables the button.
        form.list.getChildAt(3).findViewById<EditText>(R.id.editTextTextArea).setText("The app is great")
        assertTrue(form.button.isEnabled)
        form.button.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(page.getString(R.string.i18n_VALESSAL), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun contactFormRefusesAMalformedEmail() {
        val page = contactForm(null) // signed out: the name and e-mail are typed
        val form = page.shown<FormCard>()!!
        form.list.getChildAt(0).findViewById<EditText>(R.id.editText).setText("Ida Roe")
        form.list.getChildAt(1).findViewById<EditText>(R.id.editText).setText("not-an-email")
        form.list.getChildAt(3).findViewById<EditText>(R.id.editTextTextArea).setText("Hello")
        assertTrue(form.button.isEnabled)
        form.button.performClick()
        // Idling the main looper runs all posted work, so the checks below see the final state
        // without a waitFor condition.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The flipper still shows the list and no dialog opened, so nothing was sent.
        assertEquals(form.list, form.viewFlipper.currentView) // not sending
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun newPushTokenIsStoredAndSentWhenSignedIn() {
        signedIn(adult("jo@example.com"))
        // setupService creates the service so onNewToken can be called directly, as on a token
        // refresh.
        Robolectric.setupService(FCMService::class.java).onNewToken("device-2")
        waitFor { backendUser("jo@example.com").deviceId != null }
        // The new token is both kept on the device and sent to the signed-in account.
        assertEquals("device-2", FCMService.getToken(app))
        assertEquals("device-2", backendUser("jo@example.com").deviceId)
    }
}
