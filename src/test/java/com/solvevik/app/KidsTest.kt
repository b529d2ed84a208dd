package com.solvevik.app

import android.content.Context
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class KidsTest : AppTest() {

    private fun userId(token: String) = graphql("{ whoami { id } }", token).getJSONObject("whoami").getString("id")

    private fun kid(token: String, name: String) =
        graphql("""mutation { createKid(input: {firstname: "$name", surname: "Mum"}) { kid { id } } }""", token)
            .getJSONObject("createKid").getJSONObject("kid").getString("id")

    /** The adult's saved session, as after a sign-in, and the next start of the app. */
    private fun signIn(token: String) {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("token", token).putString("userId", userId(token)).putBoolean("connect", true).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    private fun kidsTab(): BottomNavigationActivity {
        val host = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        host.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_kids
        waitFor { host.shown<Kids>()?.listSupervisor?.list?.adapter != null }
        return host
    }

    private fun kidPage(id: String): KidDetails {
        val intent = Intent(RuntimeEnvironment.getApplication(), KidDetails::class.java).putExtra("kid", Kid(null as KidLight?).apply { this.id = id } as Serializable)
        val page = Robolectric.buildActivity(KidDetails::class.java, intent).setup().get()
        waitFor { page.shown<Informations>() != null }
        return page
    }

    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun kidsTabListsSupervisedAndOtherKids() {
        val token = adult("j10@example.com")
        kid(token, "Lou")
        val other = adult("j10-other@example.com")
        val max = kid(other, "Max")
        graphql("""mutation { linkKidToUser(input: {kidId: "$max", userId: "${userId(token)}", surname: "Aunt"}) { statusCode } }""", other)
        signIn(token)

        val kids = kidsTab().shown<Kids>()!!
        waitFor { kids.listNotSupervisor!!.list.adapter?.itemCount == 1 }
        assertEquals(1, kids.listSupervisor!!.list.adapter!!.itemCount)
        assertEquals(1, kids.listNotSupervisor!!.list.adapter!!.itemCount)
    }

    @Test
    fun addKidCreatesItThenOffersActivation() {
        val token = adult("j11@example.com")
        signIn(token)
        val host = kidsTab()
        host.shown<Kids>()!!.listSupervisor!!.button.performClick()
        waitFor { host.shown<CreateKid>()?.view != null }
        val form = host.shown<CreateKid>()!!
        form.firstnameLayout.setText("Zoe")
        form.surnameLayout.setText("Dad")
        form.radioGroup.check(R.id.supervisor_enabled_title)
        assertTrue(form.button.isEnabled)
        form.button.performClick()
        waitFor { host.shown<ActivateKidBS>() != null }
        assertNotNull(host.shown<ActivateKidBS>())
        val names = graphql("{ kids { firstname } }", token).getJSONArray("kids")
        assertEquals("Zoe", names.getJSONObject(0).getString("firstname"))
        waitFor { host.shown<Kids>()!!.listSupervisor!!.list.adapter?.itemCount == 1 }
        assertEquals(1, host.shown<Kids>()!!.listSupervisor!!.list.adapter!!.itemCount)
    }

    @Test
    fun addKidRefusesAnEmptyFirstName() {
        signIn(adult("j11-empty@example.com"))
        val host = kidsTab()
        host.shown<Kids>()!!.listSupervisor!!.button.performClick()
        waitFor { host.shown<CreateKid>()?.view != null }
        val form = host.shown<CreateKid>()!!
        form.surnameLayout.setText("Dad")
        form.radioGroup.check(R.id.supervisor_enabled_title)
        assertFalse(form.button.isEnabled)
        assertFalse(form.checkIfValid())
    }

    @Test
    fun kidPageOpensFromTheListWithItsSections() {
        val token = adult("j12@example.com")
        kid(token, "Lou")
        signIn(token)
        val host = kidsTab()
        val list = host.shown<Kids>()!!.listSupervisor!!.list
        waitFor { list.adapter?.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.main_view).performClick()
        val page = next(host, KidDetails::class.java)
        waitFor { page.shown<Informations>() != null }
        assertEquals("Lou", page.kid.firstname)
        assertNotNull(page.shown<MyContent>())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tribe).visibility)
    }

    @Test
    fun supervisorAcceptsANewMember() {
        val token = adult("j15@example.com")
        val lou = kid(token, "Lou")
        graphql("""mutation { linkKidToMe(input: {kidId: "$lou", surname: "Granny"}) { statusCode } }""", adult("j15-new@example.com"))
        signIn(token)
        val page = kidPage(lou)
        val list = page.shown<NewMembers>()!!.list
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.accept).performClick()
        confirm()
        waitFor { graphql("""{ kid(id: "$lou") { kidUsers { kidUserType } } }""", token).toString().contains("\"user\"") }
        assertTrue(graphql("""{ kid(id: "$lou") { kidUsers { kidUserType } } }""", token).toString().contains("\"user\""))
    }

    private fun editPage(token: String, id: String): KidInformations {
        val page = kidPage(id)
        page.shown<Informations>()!!.button.performClick()
        return next(page, KidInformations::class.java)
    }

    @Test
    fun supervisorEditsTheKidsNameAndNickname() {
        val token = adult("j13@example.com")
        val lou = kid(token, "Lou")
        signIn(token)
        val edit = editPage(token, lou)
        edit.findViewById<TextInputEditText>(R.id.firstname).setText("Louise")
        edit.findViewById<TextInputEditText>(R.id.surname).setText("Papa")
        edit.findViewById<View>(R.id.valid).performClick()
        waitFor { edit.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast() ?: "", edit.isFinishing)
        val saved = graphql("""{ kid(id: "$lou") { firstname kidUsers { surname } } }""", token).getJSONObject("kid")
        assertEquals("Louise", saved.getString("firstname"))
        assertEquals("Papa", saved.getJSONArray("kidUsers").getJSONObject(0).getString("surname"))
    }

    @Test
    fun editRefusesAnEmptyFirstName() {
        val token = adult("j13-empty@example.com")
        val lou = kid(token, "Lou")
        signIn(token)
        val edit = editPage(token, lou)
        edit.findViewById<TextInputEditText>(R.id.firstname).setText("")
        edit.findViewById<View>(R.id.valid).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(edit.findViewById<TextInputLayout>(R.id.firstname_textinput).error)
        assertFalse(edit.isFinishing)
        assertEquals("Lou", graphql("""{ kid(id: "$lou") { firstname } }""", token).getJSONObject("kid").getString("firstname"))
    }
}
