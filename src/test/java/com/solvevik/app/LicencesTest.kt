/*
 * Drives the subscription screens end to end under Robolectric. Each test creates an adult and
 * kids through GraphQL calls, can add a paid plan, then walks from Settings to Subscriptions and
 * its bottom sheets by binding list rows and clicking their views. Results are checked on screen
 * and again by querying the kids' or the viewer's purchase state through the same graphql helper.
 * Billing's paid flag is state shared across tests: plan() sets it only around its own charge,
 * paidPlanIsSubscribed sets it for the whole test, and the @After hook resets it.
 */
package com.solvevik.app

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.activities.kids.KidDetails
import com.solvevik.app.activities.kids.KidDetailsSubscription
import com.solvevik.app.activities.profil.Settings
import com.solvevik.app.activities.subscription.Subscriptions
import com.solvevik.app.bottomSheet.ActivateKidFragment
import com.solvevik.app.bottomSheet.ActivateKidSuccess
import com.solvevik.app.bottomSheet.PassBoutdchou
import com.solvevik.app.bottomSheet.Payment
import com.solvevik.app.bottomSheet.addkidproduct.AddKidToProduct
import com.solvevik.app.bottomSheet.ProductAdapter
import com.solvevik.app.fragments.kids.SubscriptionAdapter
import com.solvevik.app.fragments.kids.SubscriptionKids
import com.solvevik.app.fragments.subscriptions.HeaderSubscription
import com.solvevik.app.fragments.subscriptions.MySubscription
import com.solvevik.app.fragments.subscriptions.Subscription
import com.solvevik.app.fragments.subscriptions.SubscriptionDetailsItem
import com.solvevik.billing.Billing
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LicencesTest : AppTest() {

    /**
     * Resets Billing's paid flag after every test, because paidPlanIsSubscribed sets it and does
     * not clear it itself.
     */
    @After
    fun unpaid() = Billing.setPaid(false)

    /**
     * The private preferences file named prefs, into which signedIn writes the session before
     * re-running the Application's start.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /** A signed-in adult with the given kids (none active): the app's next start with the saved session. */
    private fun signedIn(email: String, vararg kids: String): String {
        val token = adult(email)
        // kid(token, index) later picks kids by their position in the kids query, so the tests
        // assume that position follows this creation order: index 0 is the first kid passed here.
        kids.forEach { graphql("""mutation { createKid(input: {firstname: "$it", surname: "Mum"}) { statusCode } }""", token) }
        val id = graphql("{ whoami { id } }", token).getJSONObject("whoami").getString("id")
        // commit() writes synchronously rather than in the background as apply() would, so the
        // keys are stored before onCreate runs on the next line.
        prefs().edit().putString("token", token).putBoolean("connect", true).putString("userId", id).commit()
        // Re-runs the Application's onCreate only after the preferences are written, so that start
        // sees the stored token; swapping the two lines would start it without a session.
        RuntimeEnvironment.getApplication().onCreate()
        return token
    }

    /**
     * Queries the kids list again on every call, so assertions on active see changes the screens
     * made; index 0 is the default kid.
     */
    private fun kid(token: String, index: Int = 0): JSONObject =
        graphql("{ kids { id firstname active mainChest { id } } }", token).getJSONArray("kids").getJSONObject(index)

    /** Backend state: a paid stripe plan (product [productId]) holding the chests of kids [kids]. */
    private fun plan(token: String, productId: String, vararg kids: Int) {
        // The paid flag is set only around this charge so the token it returns is accepted by
        // subscribe, then cleared so the screens under test start unpaid unless a test sets it
        // itself.
        Billing.setPaid(true)
        val paid = Billing.charge(productId)
        Billing.setPaid(false)
        // subscribe returns the new purchase, whose id is needed to link chests to it below.
        val id = graphql("""mutation { subscribe(input: {productId: "$productId", paymentMethodToken: "$paid"}) { purchase { id } } }""", token)
            .getJSONObject("subscribe").getJSONObject("purchase").getString("id")
        // Builds the GraphQL list body from the main chest id of each kid position given, each id
        // in quotes; positions 0 and 1 give two quoted ids joined by joinToString's default ", ".
        val chests = kids.joinToString { "\"" + kid(token, it).getJSONObject("mainChest").getString("id") + "\"" }
        // Only the listed kids get their chests linked; the tests use this to leave other kids
        // outside the plan, e.g. product 21 with kid 0 only leaves a seat that kid 1 can take.
        graphql("""mutation { linkChestsToPurchase(input: {purchaseId: "$id", chestIds: [$chests]}) { statusCode } }""", token)
    }

    /** Binds row [position] of the list as the screen would and returns its view [id]. */
    private fun row(list: RecyclerView, position: Int, id: Int): View {
        // The cast lets createViewHolder and bindViewHolder accept the adapter's own holder type,
        // whose real type parameter is not known at this point.
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creating and binding one holder by hand, with the list as parent, runs the same binding
        // the list would, so listeners set while binding are attached even if the list never laid
        // out that row.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView.findViewById(id)
    }

    /** Settings -> "handle my subscription" -> Subscriptions, loaded. */
    private fun subscriptions(): Subscriptions {
        val settings = Robolectric.buildActivity(Settings::class.java).setup().get()
        // Row 0 of the subscription section in Settings is the entry that opens Subscriptions; its
        // main_view carries the click listener.
        row(settings.findViewById<View>(R.id.subscription).findViewById(R.id.list), 0, R.id.main_view).performClick()
        val subs = next(settings, Subscriptions::class.java)
        // A non-empty your_subscription container is taken as the sign that the screen's data has
        // loaded, before any test looks for fragments inside it.
        waitFor { subs.findViewById<ViewGroup>(R.id.your_subscription).childCount > 0 }
        return subs
    }

    /** Subscriptions -> "activate" on the first inactive kid -> the offers of ActivateKidFragment. */
    private fun offers(subs: Subscriptions): ActivateKidFragment {
        // The kids list inside subscription_kid may be missing until loading ends, so the wait
        // comes before its first row is bound.
        waitFor { subs.findViewById<View>(R.id.subscription_kid).findViewById<RecyclerView>(R.id.list) != null }
        row(subs.findViewById<View>(R.id.subscription_kid).findViewById(R.id.list), 0, R.id.btn).performClick()
        // The sheet counts as ready only once its offers list has an adapter, which offerButtons
        // reads.
        waitFor { subs.shown<ActivateKidFragment>()?.view?.findViewById<RecyclerView>(R.id.list)?.adapter != null }
        return subs.shown<ActivateKidFragment>()!!
    }

    /**
     * Returns each offer's button label in list order, so an index in this list is also the row
     * position that offer uses.
     */
    private fun offerButtons(fragment: ActivateKidFragment) =
        (fragment.requireView().findViewById<RecyclerView>(R.id.list).adapter as ProductAdapter).items.map { it.button }

    /**
     * Finds the offer by its label, resolved from the string resource, and returns that row's
     * subscribe view; the label must be among the offers for the row to exist.
     */
    private fun offer(fragment: ActivateKidFragment, button: Int): View =
        row(fragment.requireView().findViewById(R.id.list), offerButtons(fragment).indexOf(fragment.getString(button)), R.id.subscribe)

    /** Offers -> "pass code" -> the code typed and checked. */
    private fun passCode(subs: Subscriptions, code: String): PassBoutdchou {
        offer(offers(subs), R.string.pass_kid_subscription_button).performClick()
        waitFor { subs.shown<PassBoutdchou>()?.view != null }
        val pass = subs.shown<PassBoutdchou>()!!
        // Typing the code and pressing valid starts the check; currentMode leaves 0 once an answer
        // arrives, and the tests expect 1 for a usable code and 2 for a used one.
        pass.passBoutchouCode.setText(code)
        pass.valid.performClick()
        waitFor { pass.currentMode != 0 }
        return pass
    }

    /** Subscriptions without a plan -> the 1-kid product -> Payment, paid or not. */
    private fun pay(subs: Subscriptions): Payment {
        // Assumes SubscriptionKids is shown, as it is for the adults these tests sign in without a
        // plan.
        val kids = subs.shown<SubscriptionKids>()!!
        waitFor { kids.list.adapter != null }
        // Picks the product by key rather than position; items without a product give null through
        // the safe call and never match, and no match at all gives -1.
        val position = (kids.list.adapter as SubscriptionAdapter).items.indexOfFirst { it.product?.productKey() == "stripe_1_kid_subscription" }
        row(kids.list, position, R.id.subscribe).performClick()
        waitFor { subs.shown<Payment>()?.view != null }
        val payment = subs.shown<Payment>()!!
        // The outcome depends on Billing's paid flag: paidPlanIsSubscribed sets it beforehand,
        // unpaidPaymentIsRefused leaves it false.
        payment.payBtn.performClick()
        return payment
    }

    @Test
    fun freeTrialActivatesAKid() {
        val token = signedIn("trial@example.com", "Lou")
        val subs = subscriptions()
        // The trial offer needs no payment step; both the success sheet and the kid's active flag
        // are checked.
        offer(offers(subs), R.string.try_1_month_button).performClick()
        waitFor { subs.shown<ActivateKidSuccess>() != null }
        assertNotNull(subs.shown<ActivateKidSuccess>())
        assertTrue(kid(token).getBoolean("active"))
    }

    @Test
    fun freeSeatOfMyPlanActivatesAKid() {
        val token = signedIn("seat@example.com", "Lou", "Max")
        // Product 21 with only kid 0 linked leaves a free seat, so the offers include using the
        // plan.
        plan(token, "21", 0)
        val subs = subscriptions()
        offer(offers(subs), R.string.use_subscription_button).performClick()
        // Kid 1 is the one left outside the plan, so it is the inactive kid the activation row
        // opened.
        waitFor { kid(token, 1).getBoolean("active") }
        assertTrue(kid(token, 1).getBoolean("active"))
    }

    @Test
    fun fullPlanOffersNoSeat() {
        val token = signedIn("full@example.com", "Lou", "Max")
        // With product 11 and kid 0 linked, the test expects no free seat, so the seat offer is
        // absent while the pass code offer stays.
        plan(token, "11", 0)
        val buttons = offerButtons(offers(subscriptions()))
        assertFalse(buttons.contains(RuntimeEnvironment.getApplication().getString(R.string.use_subscription_button)))
        assertTrue(buttons.contains(RuntimeEnvironment.getApplication().getString(R.string.pass_kid_subscription_button)))
    }

    @Test
    fun passCodeActivatesAKid() {
        val token = signedIn("pass@example.com", "Lou")
        val pass = passCode(subscriptions(), "PASS1M0001")
        // Mode 1 means the code was checked and accepted; the next click on valid uses it for the
        // kid.
        assertEquals(1, pass.currentMode)
        pass.valid.performClick()
        waitFor { kid(token).getBoolean("active") }
        assertTrue(kid(token).getBoolean("active"))
    }

    @Test
    fun usedPassCodeIsRefused() {
        val other = adult("other-pass@example.com")
        // Another adult uses the code on its own kid first, so the signed-in adult meets it
        // already used.
        graphql("""mutation { createKid(input: {firstname: "Zoe", surname: "Mum"}) { statusCode } }""", other)
        graphql("""mutation { usePasscode(input: {kidId: "${kid(other).getString("id")}", code: "PASS3M0002"}) { statusCode } }""", other)
        val token = signedIn("used-pass@example.com", "Lou")
        val pass = passCode(subscriptions(), "PASS3M0002")
        // Mode 2 is the refused state, with the bad_passcode text shown and the kid left inactive.
        assertEquals(2, pass.currentMode)
        assertEquals(pass.getString(R.string.bad_passcode), pass.passDescription.text.toString())
        assertFalse(kid(token).getBoolean("active"))
    }

    @Test
    fun paidPlanIsSubscribed() {
        val token = signedIn("paid@example.com", "Lou")
        // Kept set for the whole test so the payment in pay() succeeds; the @After hook clears it.
        Billing.setPaid(true)
        val subs = subscriptions()
        pay(subs)
        // The Payment sheet closing is the sign that paying ended; the viewer must then have a
        // non-null activePayablePurchase.
        waitFor { subs.shown<Payment>() == null }
        assertFalse(graphql("{ whoami { activePayablePurchase { id } } }", token).getJSONObject("whoami").isNull("activePayablePurchase"))
    }

    @Test
    fun unpaidPaymentIsRefused() {
        val token = signedIn("unpaid@example.com", "Lou")
        val subs = subscriptions()
        val payment = pay(subs)
        // Without the paid flag the payment is refused and a dialog shows the i18n_POKONUSS
        // message, so the test waits for that dialog's message view.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) != null }
        assertEquals(payment.getString(R.string.i18n_POKONUSS), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertTrue(graphql("{ whoami { activePayablePurchase { id } } }", token).getJSONObject("whoami").isNull("activePayablePurchase"))
    }

    @Test
    fun mySubscriptionsShowMyPlan() {
        val token = signedIn("mine@example.com", "Lou", "Max")
        plan(token, "21", 0)
        val subs = subscriptions()
        waitFor { subs.shown<MySubscription>()?.view != null && subs.shown<HeaderSubscription>()?.view != null }
        assertNotNull(subs.shown<HeaderSubscription>())
        // Product 21's plan card describes itself as up to two kids.
        assertEquals("Up to 2 kids", subs.shown<MySubscription>()!!.desc.text.toString())
    }

    @Test
    fun myPlanIsCancelled() {
        val token = signedIn("cancel@example.com", "Lou")
        plan(token, "11", 0)
        val subs = subscriptions()
        waitFor { subs.shown<MySubscription>()?.view != null }
        // The plan card's button asks for confirmation in an AlertDialog; its positive button
        // confirms the cancellation.
        subs.shown<MySubscription>()!!.button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // getJSONObject throws on a null purchase, so this lambda relies on the cancelled purchase
        // still being returned, now with an end date.
        val endedAt = { graphql("{ whoami { activePayablePurchase { endedAt } } }", token).getJSONObject("whoami").getJSONObject("activePayablePurchase").isNull("endedAt") }
        waitFor { !endedAt() }
        assertFalse(endedAt())
    }

    @Test
    fun kidIsAddedToTheFreeSeatOfMyPlan() {
        val token = signedIn("add@example.com", "Lou", "Max")
        plan(token, "21", 0)
        val subs = subscriptions()
        val add = subs.getString(R.string.subscription_remain_places_btn)
        // Several Subscription cards can be shown; the one whose button title is the remaining
        // places label, with its view created, is the free seat card.
        val card = { allFragments(subs.supportFragmentManager.fragments).filterIsInstance<Subscription>().firstOrNull { it.buttonTitle == add && it.view != null } }
        waitFor { card() != null }
        card()!!.button.performClick()
        waitFor { subs.shown<AddKidToProduct>()?.view != null }
        // Next, row 0's checkbox parent is clicked to select the kid and validList confirms; the
        // assertion expects that row to be kid 1, the one outside the plan.
        val sheet = subs.shown<AddKidToProduct>()!!
        (row(sheet.list, 0, R.id.checkbox).parent as View).performClick()
        sheet.validList.performClick()
        waitFor { kid(token, 1).getBoolean("active") }
        assertTrue(kid(token, 1).getBoolean("active"))
    }

    @Test
    fun kidSubscriptionDetailsOpenFromTheKidPage() {
        val token = signedIn("details@example.com", "Lou")
        plan(token, "11", 0)
        // Builds the Kid extra by hand with a null KidLight, then sets the backend id and marks it
        // active to match the plan linked above.
        val kid = com.solvevik.app.content.Kid(null as com.solvevik.app.fragment.KidLight?).apply { id = kid(token).getString("id"); active = true }
        val page = Robolectric.buildActivity(KidDetails::class.java, Intent().putExtra("kid", kid)).setup().get()
        // This is the kids package's Subscription card, not the one imported from the
        // subscriptions package; its mainView opens KidDetailsSubscription.
        waitFor { page.shown<com.solvevik.app.fragments.kids.Subscription>()?.view != null }
        page.shown<com.solvevik.app.fragments.kids.Subscription>()!!.mainView.performClick()
        val details = next(page, KidDetailsSubscription::class.java)
        assertNotNull(details.shown<SubscriptionDetailsItem>())
    }
}
