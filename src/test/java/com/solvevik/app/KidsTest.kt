/*
 * Exercises the kid screens end to end under Robolectric: the kids tab lists, creating or joining
 * a kid, pending members, editing a kid's name, nickname and photo, growing the tribe, granting
 * guest star, correcting an invited supervisor's e-mail and playing received stories. Each test
 * builds its data straight on the backend with graphql calls made under adult tokens. It then
 * stores the session and restarts the app through signIn, and only then opens screens. Screens are
 * reached either through the kids tab of the bottom-navigation host or by launching KidDetails
 * directly for a kid id, and outcomes are checked on screen and by querying the backend again.
 */
package com.solvevik.app

import android.content.Context
import android.widget.CheckBox
import com.solvevik.app.activities.kids.KidStoriesDetails
import com.solvevik.app.activities.kids.PhotoEditKid
import com.solvevik.app.activities.kids.TribeDetails
import com.solvevik.app.activities.story.StoryPlayerUniqKid
import com.solvevik.app.bottomSheet.EmailCorrection
import com.solvevik.app.bottomSheet.TribeBS
import com.solvevik.app.bottomSheet.tribe.AddMember
import com.solvevik.app.bottomSheet.tribe.Member
import com.solvevik.app.bottomSheet.tribe.SuccessAddMember
import com.solvevik.app.fragments.kids.VideoReceived
import com.solvevik.app.fragments.kids.VideoSended
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.solvevik.app.activities.kids.KidDetails
import com.solvevik.app.activities.kids.KidInformations
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.shadows.ShadowToast
import com.solvevik.app.bottomSheet.ActivateKidBS
import com.solvevik.app.bottomSheet.AddKidBS
import com.solvevik.app.bottomSheet.MatchingPositive
import com.solvevik.app.bottomSheet.addkid.EmailSupervisor
import com.solvevik.app.bottomSheet.addkid.CreateKid
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.fragments.Kids
import com.solvevik.app.fragments.kids.Informations
import com.solvevik.app.fragments.kids.MyContent
import com.solvevik.app.fragments.kids.NewMembers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class KidsTest : AppTest() {

    /**
     * The id of the adult behind token, as whoami reports it.
     */
    private fun userId(token: String) = graphql("{ whoami { id } }", token).getJSONObject("whoami").getString("id")

    /**
     * Creates a kid under the token's adult and returns the new kid's id. surname is the nickname
     * on that adult's link to the kid, as supervisorEditsTheKidsNameAndNickname reads it back from
     * kidUsers.
     */
    private fun kid(token: String, name: String) =
        graphql("""mutation { createKid(input: {firstname: "$name", surname: "Mum"}) { kid { id } } }""", token)
            .getJSONObject("createKid").getJSONObject("kid").getString("id")

    /** The adult's saved session, as after a sign-in, and the next start of the app. */
    private fun signIn(token: String) {
        // Unlike the account tests, userId is stored too. All three values are committed before
        // onCreate runs again.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("token", token).putString("userId", userId(token)).putBoolean("connect", true).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    private fun kidsTab(): BottomNavigationActivity {
        val host = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        host.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_kids
        // The supervised list's adapter being set marks the tab as loaded.
        waitFor { host.shown<Kids>()?.listSupervisor?.list?.adapter != null }
        return host
    }

    private fun kidPage(id: String): KidDetails = kidPageController(id).get()

    private fun kidPageController(id: String): ActivityController<KidDetails> {
        // The null cast selects the Kid constructor taking a KidLight, and the Serializable cast
        // selects the putExtra overload for serializable values. Only the id is filled in.
        val intent = Intent(RuntimeEnvironment.getApplication(), KidDetails::class.java).putExtra("kid", Kid(null as KidLight?).apply { this.id = id } as Serializable)
        val page = Robolectric.buildActivity(KidDetails::class.java, intent).setup()
        // The Informations fragment appearing marks the page as loaded. The controller is returned
        // so a test can recreate the activity.
        waitFor { page.get().shown<Informations>() != null }
        return page
    }

    /** Kids tab -> "add a kid" -> CreateKid filled with the kid's first name, the adult's nickname and who supervises. */
    private fun addKidForm(host: BottomNavigationActivity, firstname: String, surname: String, supervisor: Int): CreateKid {
        host.shown<Kids>()!!.listSupervisor!!.button.performClick()
        waitFor { host.shown<CreateKid>()?.view != null }
        // check selects a radio by id. supervisor_enabled_title is used when this adult supervises
        // the kid; supervisor_disabled_title is used when another adult does and must be named by
        // e-mail.
        return host.shown<CreateKid>()!!.apply { firstnameLayout.setText(firstname); surnameLayout.setText(surname); radioGroup.check(supervisor) }
    }

    /**
     * Confirms the latest AlertDialog, as the accept and guest star actions require.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun kidsTabListsSupervisedAndOtherKids() {
        val token = adult("kids-tab@example.com")
        kid(token, "Lou")
        val other = adult("kids-tab-other@example.com")
        val max = kid(other, "Max")
        // Linking the other adult's kid to this adult puts one kid in each list: the own kid is
        // supervised, the linked one is not.
        graphql("""mutation { linkKidToUser(input: {kidId: "$max", userId: "${userId(token)}", surname: "Aunt"}) { statusCode } }""", other)
        signIn(token)

        val kids = kidsTab().shown<Kids>()!!
        // The unsupervised list loads on its own, so it is awaited before both counts are checked.
        waitFor { kids.listNotSupervisor!!.list.adapter?.itemCount == 1 }
        assertEquals(1, kids.listSupervisor!!.list.adapter!!.itemCount)
        assertEquals(1, kids.listNotSupervisor!!.list.adapter!!.itemCount)
    }

    @Test
    fun addKidCreatesItThenOffersActivation() {
        val token = adult("kids-add@example.com")
        signIn(token)
        val host = kidsTab()
        val form = addKidForm(host, "Zoe", "Dad", R.id.supervisor_enabled_title)
        assertTrue(form.button.isEnabled)
        form.button.performClick()
        // The activation sheet appears only after the kid was created.
        waitFor { host.shown<ActivateKidBS>() != null }
        assertNotNull(host.shown<ActivateKidBS>())
        val names = graphql("{ kids { firstname } }", token).getJSONArray("kids")
        // A fresh adult has no other kid, so the created kid is at index 0.
        assertEquals("Zoe", names.getJSONObject(0).getString("firstname"))
        waitFor { host.shown<Kids>()!!.listSupervisor!!.list.adapter?.itemCount == 1 }
        assertEquals(1, host.shown<Kids>()!!.listSupervisor!!.list.adapter!!.itemCount)
    }

    @Test
    fun aRequestToJoinAnotherAdultsKidShowsInThePendingList() {
        kid(adult("kids-join-supervisor@example.com"), "Max")
        signIn(adult("kids-join@example.com"))
        val host = kidsTab()
        val waiting = host.shown<Kids>()!!.listWaiting!!
        // The pending list starts empty, showing its empty view.
        waitFor { waiting.viewFlipper.currentView == waiting.listEmpty }
        addKidForm(host, "Max", "Aunt", R.id.supervisor_disabled_title).button.performClick()
        waitFor { host.shown<EmailSupervisor>()?.view != null }
        // Naming the existing supervisor by e-mail finds a match, which MatchingPositive shows.
        host.shown<EmailSupervisor>()!!.apply { email.setText("kids-join-supervisor@example.com"); button.performClick() }
        waitFor { host.shown<MatchingPositive>()?.view != null }
        host.shown<MatchingPositive>()!!.close.performClick() // sends the request, then the tab reloads
        waitFor { waiting.list.adapter?.itemCount == 1 }
        assertEquals(1, waiting.list.adapter!!.itemCount)
        // With one pending request, the flipper switches from the empty view to the list.
        assertEquals(waiting.list, waiting.viewFlipper.currentView)
    }

    @Test
    fun addKidRefusesAnEmptyFirstName() {
        signIn(adult("kids-add-empty@example.com"))
        val host = kidsTab()
        val form = addKidForm(host, "", "Dad", R.id.supervisor_enabled_title)
        // Every other field is filled, so the empty first name alone keeps the button disabled,
        // and checkIfValid agrees.
        assertFalse(form.button.isEnabled)
        assertFalse(form.checkIfValid())
        form.firstnameLayout.setText("Zoe") // the first name typed last, then erased
        assertTrue(form.button.isEnabled)
        form.firstnameLayout.setText("")
        assertFalse(form.button.isEnabled)
    }

    @Test
    fun kidPageOpensFromTheListWithItsSections() {
        val token = adult("kids-page@example.com")
        kid(token, "Lou")
        signIn(token)
        val host = kidsTab()
        val list = host.shown<Kids>()!!.listSupervisor!!.list
        waitFor { list.adapter?.itemCount == 1 }
        // A RecyclerView creates view holders only during layout. The list is measured and laid
        // out so that findViewHolderForAdapterPosition can return one; the same step recurs below.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.main_view).performClick()
        val page = next(host, KidDetails::class.java)
        waitFor { page.shown<Informations>() != null }
        // The page shows the clicked kid, together with its content and tribe sections.
        assertEquals("Lou", page.kid.firstname)
        assertNotNull(page.shown<MyContent>())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tribe).visibility)
    }

    @Test
    fun supervisorAcceptsANewMember() {
        val token = adult("kids-accept@example.com")
        val lou = kid(token, "Lou")
        // linkKidToMe sent by the second adult is a request to join, which shows as one pending
        // entry to the supervisor.
        graphql("""mutation { linkKidToMe(input: {kidId: "$lou", surname: "Granny"}) { statusCode } }""", adult("kids-accept-new@example.com"))
        signIn(token)
        val page = kidPage(lou)
        val list = page.shown<NewMembers>()!!.list
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.accept).performClick()
        confirm()
        // The query selects only kidUserType, so the quoted text "user" can only be a type value,
        // never a field name or part of supervisor.
        waitFor { graphql("""{ kid(id: "$lou") { kidUsers { kidUserType } } }""", token).toString().contains("\"user\"") }
        assertTrue(graphql("""{ kid(id: "$lou") { kidUsers { kidUserType } } }""", token).toString().contains("\"user\""))
    }

    private fun editPage(token: String, id: String): KidInformations {
        val page = kidPage(id)
        // The Informations button opens the edit screen, which next returns.
        page.shown<Informations>()!!.button.performClick()
        return next(page, KidInformations::class.java)
    }

    @Test
    fun supervisorEditsTheKidsNameAndNickname() {
        val token = adult("kids-edit@example.com")
        val lou = kid(token, "Lou")
        signIn(token)
        val edit = editPage(token, lou)
        edit.findViewById<TextInputEditText>(R.id.firstname).setText("Louise")
        edit.findViewById<TextInputEditText>(R.id.surname).setText("Papa")
        edit.findViewById<View>(R.id.valid).performClick()
        waitFor { edit.isFinishing }
        // The latest toast text is the failure message printed if the page did not finish.
        assertTrue(ShadowToast.getTextOfLatestToast() ?: "", edit.isFinishing)
        val saved = graphql("""{ kid(id: "$lou") { firstname kidUsers { surname } } }""", token).getJSONObject("kid")
        assertEquals("Louise", saved.getString("firstname"))
        // The kid's only link is the supervisor's, so index 0 holds the edited nickname.
        assertEquals("Papa", saved.getJSONArray("kidUsers").getJSONObject(0).getString("surname"))
    }

    @Test
    fun editRefusesAnEmptyFirstName() {
        val token = adult("kids-edit-empty@example.com")
        val lou = kid(token, "Lou")
        signIn(token)
        val edit = editPage(token, lou)
        edit.findViewById<TextInputEditText>(R.id.firstname).setText("")
        edit.findViewById<View>(R.id.valid).performClick()
        // Idling runs all posted work; nothing should be sent, so there is nothing to wait for.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(edit.findViewById<TextInputLayout>(R.id.firstname_textinput).error)
        assertFalse(edit.isFinishing)
        // The backend still has the original first name.
        assertEquals("Lou", graphql("""{ kid(id: "$lou") { firstname } }""", token).getJSONObject("kid").getString("firstname"))
    }

    @Test
    fun supervisorSetsTheKidsPhotoAsItsAvatar() {
        val token = adult("kids-photo@example.com")
        val lou = kid(token, "Lou")
        signIn(token)
        val edit = editPage(token, lou)
        choosePhotoFromGallery(edit, edit.shown<PhotoEditKid>()!!.button, edit.getString(android.R.string.ok))
        // A lambda, so each call queries the backend again.
        val avatar = { graphql("""{ kid(id: "$lou") { kidFilteredInfosItem { ... on KidFilteredInfosAsSupervisorType { urlToKidAvatar } } } }""", token)
            .getJSONObject("kid").getJSONObject("kidFilteredInfosItem").optString("urlToKidAvatar", "") }
        // optString gives the text "null" for a JSON null, so both empty and "null" mean no avatar
        // yet.
        waitFor { avatar().isNotEmpty() && avatar() != "null" }
        assertTrue(avatar(), avatar().startsWith("http"))
        // Overwriting the stored token makes the backend refuse the next upload, as the following
        // call expects.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("token", "expired").commit()
        choosePhotoFromGallery(edit, edit.shown<PhotoEditKid>()!!.button, edit.getString(android.R.string.ok)) // the server refuses the upload
        waitFor { ShadowToast.getTextOfLatestToast() == edit.getString(R.string.upload_error) }
        assertEquals(edit.getString(R.string.upload_error), ShadowToast.getTextOfLatestToast())
        // After the failure the progress dialog is dismissed and the upload error toast is shown.
        assertFalse(edit.progress.isShowing)
    }

    private fun tribeSheet(page: KidDetails): TribeBS {
        page.findViewById<View>(R.id.tribe_add).performClick()
        // The sheet's first step, AddMember, must have a view before the form is used. The
        // enclosing TribeBS is returned.
        waitFor { page.shown<AddMember>()?.view != null }
        return page.shown<TribeBS>()!!
    }

    @Test
    fun anyMemberAddsAKnownAdultByEmail() {
        val supervisor = adult("kids-known@example.com")
        val lou = kid(supervisor, "Lou")
        val token = adult("kids-known-uncle@example.com") // a plain member of Lou's tribe adds the aunt
        // The supervisor links this adult as a plain member, and this adult is the one signed in.
        graphql("""mutation { linkKidToUser(input: {kidId: "$lou", userId: "${userId(token)}", surname: "Uncle"}) { statusCode } }""", supervisor)
        adult("kids-known-aunt@example.com")
        signIn(token)
        val page = kidPage(lou)
        tribeSheet(page)
        val form = page.shown<AddMember>()!!
        form.email.setText("kids-known-aunt@example.com")
        form.valid.performClick()
        // Validating the e-mail alone looks the adult up; for a known adult the nickname field
        // appears.
        waitFor { form.surname_textinput.visibility == View.VISIBLE }
        assertEquals(View.GONE, form.firstname_textinput.visibility) // a known adult: no name asked
        form.surname.setText("Aunt")
        // The second validation submits the nickname and adds the member.
        form.valid.performClick()
        waitFor { page.shown<SuccessAddMember>() != null }
        assertNotNull(page.shown<SuccessAddMember>())
        val links = graphql("""{ kid(id: "$lou") { kidUsers { surname kidUserType user { email } } } }""", token).toString()
        // Exact JSON text is compared, relying on fields coming back in the order the query
        // selects them, as GraphQL responses do.
        assertTrue(links, links.contains("""{"surname":"Aunt","kidUserType":"user","user":{"email":"kids-known-aunt@example.com"}}"""))
    }

    @Test
    fun anUnknownEmailIsInvitedThenAdded() {
        val token = adult("kids-invite@example.com")
        val lou = kid(token, "Lou")
        signIn(token)
        val controller = kidPageController(lou)
        val page = controller.get()
        tribeSheet(page)
        val form = page.shown<AddMember>()!!
        form.email.setText("kids-invite-granny@example.com")
        form.valid.performClick()
        waitFor { form.firstname_textinput.visibility == View.VISIBLE } // unknown: the name is asked
        form.firstname.setText("Rose"); form.lastname.setText("Lee"); form.surname.setText("Granny")
        // The second click submits the names and nickname and invites the unknown adult.
        form.valid.performClick()
        waitFor { page.shown<SuccessAddMember>() != null }
        val links = graphql("""{ kid(id: "$lou") { kidUsers { surname user { email firstname } } } }""", token).toString()
        // The new adult exists on the backend with the given first name and is linked under the
        // nickname.
        assertTrue(links, links.contains("""{"surname":"Granny","user":{"email":"kids-invite-granny@example.com","firstname":"Rose"}}"""))
        controller.recreate() // a rotation: the success step, rebuilt by the system, still names the invited adult
        waitFor { controller.get().shown<SuccessAddMember>()?.view != null }
        // inform, formatted with the invited first name, must still match after recreation, so
        // that name survives the rebuilt fragment.
        assertEquals(page.getString(R.string.inform, "Rose"), controller.get().shown<SuccessAddMember>()!!.contact.text.toString())
    }

    @Test
    fun supervisorAddsTheAdultsOfTheKidsSiblings() {
        val token = adult("kids-siblings@example.com")
        val lou = kid(token, "Lou")
        val max = kid(token, "Max")
        val aunt = userId(adult("kids-siblings-aunt@example.com"))
        // The aunt is linked only to the sibling, so the Member step for the first kid offers her
        // as the one candidate.
        graphql("""mutation { linkKidToUser(input: {kidId: "$max", userId: "$aunt", surname: "Aunt"}) { statusCode } }""", token)
        signIn(token)
        val page = kidPage(lou)
        val sheet = tribeSheet(page)
        val member = page.shown<Member>()!!
        waitFor { member.list.adapter?.itemCount == 1 }
        member.list.measure(0, 0); member.list.layout(0, 0, 1000, 1000)
        member.list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        member.button.performClick()
        // The sheet being removed or detached marks the end of the add.
        waitFor { sheet.isRemoving || !sheet.isAdded }
        val links = graphql("""{ kid(id: "$lou") { kidUsers { kidUserType user { id } } } }""", token).toString()
        assertTrue(links, links.contains("""{"kidUserType":"user","user":{"id":"$aunt"}}"""))
    }

    /** The kid made active with the free trial (as the app's activation does), then a story from [sender] delivered to its chest; the trial is left again when [active] is false. */
    private fun story(supervisor: String, kidId: String, sender: String = supervisor, active: Boolean = true): String {
        // The kid's main chest id, which both the trial purchase and the story delivery target.
        val chest = graphql("""{ kid(id: "$kidId") { mainChest { id } } }""", supervisor).getJSONObject("kid").getJSONObject("mainChest").getString("id")
        val purchase = trial(supervisor, chest)
        val story = deliveredStory(sender, chest)
        // An empty chestIds list leaves the purchase linked to no chest, so the kid is no longer
        // covered by the trial.
        if (!active) graphql("""mutation { linkChestsToPurchase(input: {purchaseId: "$purchase", chestIds: []}) { statusCode } }""", supervisor)
        return story
    }

    @Test
    fun supervisorMakesATribeAdultGuestStarAndSeesWhatTheySent() {
        val token = adult("kids-guest@example.com")
        val lou = kid(token, "Lou")
        val auntToken = adult("kids-guest-aunt@example.com")
        graphql("""mutation { linkKidToUser(input: {kidId: "$lou", userId: "${userId(auntToken)}", surname: "Aunt"}) { statusCode } }""", token)
        // The aunt sends the story, so it should appear among what she sent.
        story(token, lou, sender = auntToken)
        signIn(token)
        val page = kidPage(lou)
        val tribe = page.findViewById<RecyclerView>(R.id.tribe_list)
        // The tribe list is laid out taller so that the aunt's row gets a view.
        tribe.measure(0, 0); tribe.layout(0, 0, 1000, 2000)
        val aunt = ArrayList<View>().also { tribe.findViewsWithText(it, "Aunt", View.FIND_VIEWS_WITH_TEXT) }[0]
        (aunt.parent as View).let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.id == R.id.main_view } }.performClick()
        val details = next(page, TribeDetails::class.java)
        // Both the activation button and the list of what the aunt sent must be ready.
        waitFor { details.findViewById<View>(R.id.activate_universe).visibility == View.VISIBLE && details.shown<VideoSended>()?.adapterKid != null }
        assertEquals(1, details.shown<VideoSended>()!!.adapterKid!!.itemCount)
        details.findViewById<View>(R.id.activate_universe_btn).performClick()
        confirm()
        val role = { graphql("""{ kid(id: "$lou") { kidUsers { surname kidUserType } } }""", token).toString() }
        // After confirming, the aunt's link carries the guest_star type.
        waitFor { role().contains("""{"surname":"Aunt","kidUserType":"guest_star"}""") }
        assertTrue(role(), role().contains("""{"surname":"Aunt","kidUserType":"guest_star"}"""))
    }

    @Test
    fun guestStarCorrectsTheUnconfirmedSupervisorsEmail() {
        val first = adult("kids-correct-first@example.com")
        val lou = kid(first, "Lou")
        val token = adult("kids-correct@example.com")
        val link = graphql("""mutation { linkKidToUser(input: {kidId: "$lou", userId: "${userId(token)}", surname: "Aunt"}) { kidUser { id } } }""", first)
            .getJSONObject("linkKidToUser").getJSONObject("kidUser").getString("id")
        // This adult becomes a guest star of the kid, the role used here to correct the
        // supervisor's e-mail.
        graphql("""mutation { updateKidUser(input: {id: "$link", kidUserType: guest_star}) { statusCode } }""", first)
        // The invited adult has a mistyped address and never confirms, which is the case the
        // correction covers.
        val invited = graphql("""mutation { inviteUser(input: {email: "kids-correct-typo@exmple.com", firstname: "Sam", lastname: "Lee"}) { userPublicInfos { userId } } }""", first)
            .getJSONObject("inviteUser").getJSONObject("userPublicInfos").getString("userId")
        val supervisorLink = graphql("""mutation { linkKidToUser(input: {kidId: "$lou", userId: "$invited", surname: "Dad"}) { kidUser { id } } }""", first)
            .getJSONObject("linkKidToUser").getJSONObject("kidUser").getString("id")
        graphql("""mutation { updateKidUser(input: {id: "$supervisorLink", kidUserType: supervisor}) { statusCode } }""", first) // handed to the invited adult
        signIn(token)
        val page = kidPage(lou)
        // The kid page offers the invitation edit button for this unconfirmed supervisor.
        page.findViewById<View>(R.id.invitation_edit_btn).performClick()
        waitFor { page.shown<EmailCorrection>()?.view != null }
        val form = page.shown<EmailCorrection>()!!
        form.email.setText("kids-correct-sam@example.com")
        form.button.performClick()
        waitFor { form.firstnameLayout.visibility == View.VISIBLE } // unknown e-mail: the name is asked
        form.firstname.setText("Sam")
        form.lastname.setText("Hill")
        // The second click submits the names with the corrected e-mail.
        form.button.performClick()
        val supervisor = { graphql("""{ kid(id: "$lou") { kidUsers { kidUserType user { email lastname } } } }""", token).toString() }
        waitFor { supervisor().contains("kids-correct-sam@example.com") }
        // The supervisor link now points to an adult with the corrected e-mail and the new last
        // name.
        assertTrue(supervisor(), supervisor().contains("""{"kidUserType":"supervisor","user":{"email":"kids-correct-sam@example.com","lastname":"Hill"}}"""))
    }

    /** Kid page -> its stories -> play the first story the kid received. */
    private fun playReceivedStory(kidId: String): KidStoriesDetails {
        val page = kidPage(kidId)
        // The content section opens the kid's stories.
        page.shown<MyContent>()!!.mainView.performClick()
        val stories = next(page, KidStoriesDetails::class.java)
        // The received videos adapter being set marks the list as loaded.
        waitFor { stories.shown<VideoReceived>()?.adapterKid != null }
        val list = stories.shown<VideoReceived>()!!.list
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Plays the first received story; what follows depends on whether the kid is active.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.play_btn).performClick()
        return stories
    }

    @Test
    fun supervisorReplaysAStoryTheActiveKidReceived() {
        val token = adult("kids-replay@example.com")
        val lou = kid(token, "Lou")
        val story = story(token, lou)
        signIn(token)
        val stories = playReceivedStory(lou)
        waitFor { shadowOf(stories).peekNextStartedActivity() != null }
        val player = next(stories, StoryPlayerUniqKid::class.java)
        // The player is started with the id of the story delivered by the story helper.
        assertEquals(story, player.intent.getStringExtra("story"))
    }

    @Test
    fun anInactiveKidsStoryDoesNotPlay() {
        val token = adult("kids-inactive@example.com")
        val lou = kid(token, "Lou")
        story(token, lou, active = false)
        signIn(token)
        val stories = playReceivedStory(lou)
        // Idling runs posted work, so the dialog, if any, is shown before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The latest dialog carries the title for a disabled kid.
        assertEquals(stories.getString(R.string.video_received_dialog_kid_disabled_title), dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // nextStartedActivity is null, so the player was never started.
        assertEquals(null, shadowOf(stories).nextStartedActivity)
    }
}
