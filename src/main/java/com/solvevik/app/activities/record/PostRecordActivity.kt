/*
 * Runs a multi-step post-recording wizard. It reads a story, a book, kid ids and a first name from
 * the intent extras and looks the records up in Realm. It then swaps fragments into R.id.content
 * and moves a stepper indicator as the user advances. load() picks the fragment from firstStep,
 * connectivity, whether any Kid is stored and whether kidsSettings is empty; endFirstStep() and
 * uploadFailed() call it again. done() fills the application's queue for each kid setting and
 * starts it, after which uploadSuccess() or a local "failed-upload" broadcast moves the flow on.
 * Because the stepper has one extra step when offline at creation, every step index is shifted by
 * testing stepCount.
 */
package com.solvevik.app.activities.record

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ViewFlipper
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.rakshakhegde.stepperindicator.StepperIndicator
import com.solvevik.app.BottomNavigationActivity
import com.solvevik.app.HomeActivity
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.component.BlurryCoverMini
import com.solvevik.app.fragments.postrecord.PostRecordFinished
import com.solvevik.app.fragments.postrecord.PostRecordFirstStep
import com.solvevik.app.fragments.postrecord.PostRecordLast
import com.solvevik.app.fragments.postrecord.PostRecordStep1
import com.solvevik.app.fragments.postrecord.PostRecordStep1Disconnected
import com.solvevik.app.fragments.postrecord.PostRecordStep2
import com.solvevik.app.fragments.postrecord.PostRecordStep3
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Book
import com.solvevik.app.models.Kid
import com.solvevik.app.models.Story
import com.solvevik.app.type.EnumVideoMessage
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.FirebaseProperties.Companion.CustomEvent
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView
import com.solvevik.app.utils.VideoMessageUpload
import io.realm.Realm

/**
 * The wizard's state is kept in public mutable fields. The flags firstStep, uploading and success
 * steer load(), the back button and uploadSuccess().
 */
class PostRecordActivity : CustomActivity() {

    var book: Book? = null
    /**
     * It is set only when the intent carries a "story" extra. done() reads story.id, so reaching
     * done() without that extra throws UninitializedPropertyAccessException.
     */
    lateinit var story : Story
    /**
     * Latches to true on the first uploadSuccess(), so later success calls neither log the event
     * nor replace the fragment again.
     */
    var success : Boolean = false
    /**
     * True from done() until load() resets it. While it is true, the back button skips the quit
     * dialog.
     */
    var uploading : Boolean = false
    var end : Boolean = false
    var firstStep : Boolean = false
    /**
     * Counts upload failures over the activity's life, and each failure logs the running total.
     * For example, the third failure logs "3".
     */
    var countError: Int = 0
    /**
     * Assigned supportFragmentManager in onCreate. goTo() uses safe calls, so before that
     * assignment it does nothing.
     */
    var pageFragmentManager: FragmentManager? = null
    /**
     * Holds one entry per requested kid that exists in Realm and has a mainChest. load() branches
     * on whether it is empty, and done() walks it to build the queue.
     */
    var kidsSettings: MutableList<KidSetting> = ArrayList()
    var graphQl : GraphQL = GraphQL()
    var firstName : String = ""

    /**
     * done() builds one of these per kid setting, with the story id, that setting's current_date
     * and a one-element chest list. isUpload defaults to false.
     */
    class MutationStory (var storyId: String, var currentDate: String?, var listChest: List<String?>, var isUpload: Boolean = false) {}
    /**
     * Has the same shape as MutationStory, but is keyed by id and takes a list of non-null chest
     * ids.
     */
    class MutationVideoMessage (var id: String, var currentDate: String?, var listChest: List<String>, var isUpload: Boolean = false) {}

    /**
     * Created in onCreate and unregistered in onDestroy. Because it is lateinit, it must be
     * assigned before onDestroy runs.
     */
    lateinit var receiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.post_record_activity)

        supportActionBar?.setTitle(R.string.post_record_title)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)

        pageFragmentManager = supportFragmentManager

        // Listens only for the "failed-upload" action on the local broadcast manager. Each such
        // broadcast goes to uploadFailed(), which counts the error and reloads a step.
        val intentFilter = IntentFilter()
        intentFilter.addAction("failed-upload")
        this.receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "failed-upload") {
                    uploadFailed()
                }
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)

        // The offline flow has an extra step
        if (Core.isConnected(this)) {
            // Connected layout: four steps, with step 1 current. The labels are shown only when
            // the isTablet resource is true.
            findViewById<StepperIndicator>(R.id.stepper).apply {
                stepCount = 4
                setCurrentStep(1)
                labels = arrayOf(
                    getString(R.string.i18n_DUBEPUM),
                    getString(R.string.i18n_BAVEVAK),
                    getString(R.string.i18n_ZAKUBIF),
                    getString(R.string.i18n_SSICHAFER)
                )
                showLabels(resources.getBoolean(R.bool.isTablet))
            }
        } else {
            // Offline layout: five steps, with the extra label in third place. Later code tests
            // stepCount != 4 to shift step numbers by one for this layout.
            findViewById<StepperIndicator>(R.id.stepper).apply {
                stepCount = 5
                setCurrentStep(1)
                labels = arrayOf(
                    getString(R.string.i18n_DUBEPUM),
                    getString(R.string.i18n_BAVEVAK),
                    getString(R.string.i18n_CHESSOLIV),
                    getString(R.string.i18n_ZAKUBIF),
                    getString(R.string.i18n_SSICHAFER)
                )
                showLabels(resources.getBoolean(R.bool.isTablet))
            }
        }

        // The extras are optional. A story or book id that is present must match a Realm record,
        // because findFirst()!! throws NullPointerException otherwise.
        if (intent?.extras?.get("story") != null) {
            story = Realm.getDefaultInstance().where(Story::class.java).equalTo("id", intent?.extras?.get("story") as String).findFirst()!!
        }

        // Kid ids that are missing from Realm, or whose kid has no mainChest, are skipped
        // silently. For example, three ids where one kid lacks a chest give two settings.
        if (intent?.extras?.get("kids") != null) {
            kidsSettings = ArrayList()
            val kids = intent?.extras?.get("kids") as Array<String>
            kids.forEach { kid_id ->

                val kid = Realm.getDefaultInstance().where(Kid::class.java).equalTo("id", kid_id).findFirst()
                if (kid == null) {
                    return@forEach
                }

                if (kid.mainChest == null) {
                    return@forEach
                }

                val setting = KidSetting(kid_id, kid.mainChest?.id)
                kidsSettings.add(setting)
            }
        }

        if (intent?.extras?.get("book") != null) {
            book = Realm.getDefaultInstance().where(Book::class.java).equalTo("id", intent?.extras?.get("book") as String).findFirst()!!
        }

        if (intent?.extras?.get("firstName") != null) {
            firstName = intent?.extras?.get("firstName") as String
        }

        // firstStep is still false here, so load() shows PostRecordFirstStep without refetching
        // kids.
        loadFragment(false)
        book?.let { findViewById<BlurryCoverMini>(R.id.blurry_Cover).setMiniBlurry(it) }

        // The next button always submits through done(), whatever step is showing.
        findViewById<MaterialButton>(R.id.next).setOnClickListener {   done()         }
    }

    /**
     * Reads the connected flag held by the SolveVik application object. The cast throws
     * ClassCastException if the application is of another type.
     */
    private fun isConnected(application: Application) :Boolean {
        return (application as SolveVik).connected
    }

    /**
     * With reloadKid true, it flips the ViewFlipper to the progress_bar child and asks GraphQL to
     * fetch all kids, passing a failure and a success callback object built with this activity.
     * Otherwise it calls load() directly.
     */
    fun loadFragment(reloadKid: Boolean) {
        if (reloadKid) {
            findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = findViewById<ViewFlipper>(R.id.viewFlipper).indexOfChild(findViewById<LinearLayout>(R.id.progress_bar))
            graphQl.fetchAllKids(
                this,
                (application as? SolveVik)?.appolo,
                PostRecordActivityKidsReloadFailed(this),
                PostRecordActivityKidsReloaded(this)
            )
        }
        else {
            load()
        }
    }

    /**
     * Chooses the screen from local state in this order: PostRecordFirstStep until endFirstStep(),
     * then the offline screen, then PostRecordStep3 if kidsSettings is non-empty, PostRecordStep2
     * if it is empty, or PostRecordStep1 when Realm holds no Kid. Clearing uploading first
     * re-enables the back-button prompt after a failed upload.
     */
    fun load() {
        uploading = false
        supportActionBar?.setTitle(R.string.post_record_title)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (!firstStep) {
            findViewById<MaterialCardView>(R.id.footerView).visibility = View.GONE
            FirebaseProperties.logPage(this, ScreenView.Browse_Preview_Record, book)
            findViewById<StepperIndicator>(R.id.stepper).setCurrentStep(1)
            goTo(PostRecordFirstStep())
        } else {
            if (!isConnected(application)) {
                findViewById<StepperIndicator>(R.id.stepper).apply {
                    // The offline stepper marks step 2, and a four-step stepper marks step 1.
                    setCurrentStep(if (stepCount != 4) 2 else 1)
                }
                FirebaseProperties.logPage(this, ScreenView.Post_Record_No_Connected, book)
                findViewById<MaterialCardView>(R.id.footerView).visibility = View.GONE
                goTo(PostRecordStep1Disconnected())
            } else {
                // This counts every stored Kid, not only those in kidsSettings.
                val allKids = Realm.getDefaultInstance().where(Kid::class.java).findAll()

                if (allKids.size > 0) {
                    if (kidsSettings.size > 0) {
                        FirebaseProperties.logPage(this, ScreenView.Post_Record_Kid_Selected, book)
                        findViewById<MaterialCardView>(R.id.footerView).visibility = View.VISIBLE
                        findViewById<StepperIndicator>(R.id.stepper).apply {
                            // For example, the five-step stepper shows step 3 and the four-step
                            // one shows step 2.
                            setCurrentStep(if (stepCount != 4) 3 else 2)
                        }
                        // On this step the next button reads as a submit action with a leading
                        // cloud icon; pressing it runs done().
                        findViewById<MaterialButton>(R.id.next).apply {
                            text = getString(R.string.i18n_BIPAKACH)
                            icon = getDrawable(R.drawable.ic_baseline_cloud_done_24)
                            setIconGravity(MaterialButton.ICON_GRAVITY_START)
                        }
                        goTo(PostRecordStep3())
                    } else {
                        FirebaseProperties.logPage(this, ScreenView.Post_Record_No_Kid_Selected, book)
                        findViewById<MaterialCardView>(R.id.footerView).visibility = View.GONE
                        findViewById<StepperIndicator>(R.id.stepper)
                            .apply {
                                setCurrentStep(
                                    if (stepCount != 4) 3 else 2
                                )
                            }
                        findViewById<MaterialButton>(R.id.next)
                            .apply {
                                text = getString(R.string.i18n_KENUMISS)
                            }
                        findViewById<MaterialButton>(R.id.next).apply {
                            text = getString(R.string.i18n_KENUMISS)
                            icon = getDrawable(R.drawable.ic_keyboard_arrow_right_black_24dp)
                            setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_END)
                        }
                        goTo(PostRecordStep2())
                    }
                } else {
                    FirebaseProperties.logPage(this, ScreenView.Post_Record_No_Kid, book)
                    findViewById<MaterialCardView>(R.id.footerView).visibility = View.GONE
                    findViewById<StepperIndicator>(R.id.stepper).apply {
                        setCurrentStep(if (stepCount != 4) 3 else 2)
                    }
                    goTo(PostRecordStep1())
                }
            }
        }
    }

    /**
     * Replaces whatever fragment sits in R.id.content. Committing with state loss allowed lets the
     * switch happen even after the activity has saved its state, but then the switch is not part
     * of the saved state.
     */
    fun goTo(fragment: Fragment) {
        val transaction = pageFragmentManager?.beginTransaction()
        transaction?.replace(R.id.content, fragment)
        transaction?.commitAllowingStateLoss()
    }

    /**
     * Returns the kid ids in the order of kidsSettings. For example, settings for kids "a" and "b"
     * give ["a", "b"].
     */
    val idsKids: Array<String> get() {
        return this.kidsSettings.map{it.kid_id}.toTypedArray()
    }

    /**
     * Marks uploading and hides the Up arrow. It then calls removeInQueue() and, for each kid
     * setting, adds one MutationStory and, when flagged, an intro and a conclusion
     * VideoMessageUpload.
     */
    fun done() {
        uploading = true
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // When story.id is null nothing is added to the queue, but start() still runs and the
        // screen still moves to PostRecordLast.
        story.id?.let {storyId ->
            (application as SolveVik).queueDownload.apply {
                removeInQueue()
                kidsSettings.forEach {
                    addInQueue(
                        MutationStory(
                            storyId,
                            it.current_date,
                            listOf(it.mainChestId)
                        )
                    )

                    // mainChestId!! throws on a null id. onCreate builds settings only from kids
                    // that have a mainChest, passing mainChest?.id.
                    if (it.hasVideoStart) {
                        addInQueue(
                            VideoMessageUpload(
                                listOf(it.mainChestId!!),
                                storyId,
                                EnumVideoMessage.STORY_INTRODUCTION,
                                it.current_date,
                                it.kid_id,
                                false
                            )
                        )
                    }
                    if (it.hasVideoEnd) {
                        addInQueue(
                            VideoMessageUpload(
                                listOf(it.mainChestId!!),
                                storyId,
                                EnumVideoMessage.STORY_CONCLUSION,
                                it.current_date,
                                it.kid_id,
                                false
                            )
                        )
                    }
                }
            }
        }
        (application as SolveVik).queueDownload.start()

        findViewById<MaterialCardView>(R.id.footerView).visibility = View.GONE
        FirebaseProperties.logPage(this, ScreenView.Post_Record_Upload_Pending, book)

        goTo(PostRecordLast())
    }

    /**
     * The superclass back handling is never called, so back never finishes this activity by
     * itself. When end is true, the home task stack is also launched.
     */
    override fun onBackPressed() {
        if (!uploading) {
            confirmQuit()
        }

        if (end) {
            // Adds HomeActivity and then BottomNavigationActivity, each with its parent stack, and
            // sends them as one PendingIntent with request code 0.
            TaskStackBuilder.create(this).apply {
                addNextIntentWithParentStack(Intent(this@PostRecordActivity, HomeActivity::class.java))
                addNextIntentWithParentStack(Intent(this@PostRecordActivity, BottomNavigationActivity::class.java))

                getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )?.send(0)
            }
        }
    }

    /**
     * The lambda passed to Core.simpleDialog launches the same home task stack as end(), rather
     * than calling finish().
     */
    private fun confirmQuit() {
        val title = this.getString(R.string.cancel_action_confirm_title)
        val message = this.getString(R.string.cancel_action_confirm_message)
        val positive = this.getString(R.string.i18n_RABOFUD)
        val negative = this.getString(R.string.i18n_LIBUKET)

        Core.simpleDialog(this, title, message, positive, negative) {
            TaskStackBuilder.create(this).apply {
                addNextIntentWithParentStack(Intent(this@PostRecordActivity, HomeActivity::class.java))
                addNextIntentWithParentStack(Intent(this@PostRecordActivity, BottomNavigationActivity::class.java))

                getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )?.send(0)
            }
        }
    }

    /**
     * The Up arrow asks for confirmation, and the dialog lambda calls
     * supportFinishAfterTransition(). The method returns false for every item, home included, so
     * the event is reported as not consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val title = this.getString(R.string.cancel_action_confirm_title)
                val message = this.getString(R.string.cancel_action_confirm_message)

                val positive = this.getString(R.string.i18n_RABOFUD)
                val negative = this.getString(R.string.i18n_LIBUKET)

                Core.simpleDialog(this, title, message, positive, negative) {
                    supportFinishAfterTransition()
                }
            }
        }
        return false
    }

    /**
     * Sets firstStep for the rest of the activity's life, so load() never shows
     * PostRecordFirstStep again, including after upload failures.
     */
    fun endFirstStep() {
        firstStep = true
        load()
    }

    /**
     * Marks the last stepper step: 5 in the offline layout and 4 in the connected one. The logged
     * title is book?.title.toString(), which gives the text "null" when there is no book.
     */
    fun uploadSuccess() {
        if (success) return
        success = true

        findViewById<StepperIndicator>(R.id.stepper).apply {
            setCurrentStep(if (stepCount != 4) 5 else 4)
        }
        FirebaseProperties.logEvent(this, CustomEvent.EndRecord, book?.title.toString())
        goTo(PostRecordFinished())
    }

    /**
     * Also clears uploading through load(). With firstStep set, the user lands again on the
     * offline screen, a kid screen or PostRecordStep3, depending on current data.
     */
    fun uploadFailed() {
        countError++
        FirebaseProperties.logEvent(this, CustomEvent.ErrorUpload, "" + countError)
        load()
    }

    /**
     * Opens HomeActivity and BottomNavigationActivity as a fresh task stack through a
     * PendingIntent, without calling finish().
     */
    fun end() {
        TaskStackBuilder.create(this).apply {
            addNextIntentWithParentStack(Intent(this@PostRecordActivity, HomeActivity::class.java))
            addNextIntentWithParentStack(Intent(this@PostRecordActivity, BottomNavigationActivity::class.java))

            getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
            )?.send(0)
        }
    }

    /**
     * Unregisters the receiver registered in onCreate, so later "failed-upload" broadcasts no
     * longer call uploadFailed() on this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver)
    }
}
