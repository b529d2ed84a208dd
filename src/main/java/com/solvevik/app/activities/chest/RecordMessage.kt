/*
 * Drives the recording of a kid's video message. Two fragments, MessageRecordKid and MessageRead,
 * take turns in R.id.container, and screen remembers which one is showing so the buttons can call
 * into it. State moves through setState, which only stores it, and showState, which switches to
 * the player once a video is taken and toggles the four buttons. Sending checks the kid's
 * activation, opens LoaderUpload and uploads currentFile through S3Upload. createVM creates the
 * message, picking the mutation by whether a recipient user was given.
 */
package com.solvevik.app.activities.chest

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.apollographql.apollo.api.Input
import com.google.android.material.button.MaterialButton
import com.solvevik.app.CreateVideoMessageMutation
import com.solvevik.app.CreateVideoMessageUserMutation
import com.solvevik.app.R
import com.solvevik.app.content.User
import com.solvevik.app.type.EnumVideoMessage
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.S3Upload
import java.io.File

/** The kid records a video message (MessageRecordKid), watches it (MessageRead) and sends it to an adult of the tribe. */
class RecordMessage : AppCompatActivity() {
    /**
     * The file the camera writes to and that gets uploaded; createOrGetFile keeps it set.
     */
    var currentFile: File? = null
    /**
     * From the "chestId" extra, or "" when absent. It is the only chest id passed to either
     * mutation.
     */
    var mainChestId: String = ""
    private var kidId: String? = null
    private var activatedKid = false
    /**
     * Optional recipient adult from the "user" extra. When null, createVM uses the mutation with
     * no user.
     */
    private var user: User? = null
    /**
     * Starts as Closed, so no recorded-video buttons show at first.
     */
    private var state = State.Closed
    /**
     * Button handlers cast this, so a tap does nothing when the other fragment is on screen.
     */
    private var screen: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_message_kid)
        kidId = intent.getStringExtra("kid")
        activatedKid = intent.getBooleanExtra("activatedKid", false)
        mainChestId = intent.getStringExtra("chestId") ?: ""
        user = intent.getSerializableExtra("user") as User?

        findViewById<View>(R.id.record).setOnClickListener { (screen as? MessageRecordKid)?.recordVideo() }
        findViewById<View>(R.id.play).setOnClickListener { (screen as? MessageRead)?.pauseVideo() }
        findViewById<View>(R.id.delete).setOnClickListener {
            // Deleting the file makes createOrGetFile create a new empty one, since the old file
            // no longer exists. The state goes back to Opened and a fresh recorder is shown.
            currentFile?.delete()
            createOrGetFile()
            setState(State.Opened)
            show(MessageRecordKid())
        }
        findViewById<View>(R.id.send).setOnClickListener { send() }

        // The file must exist before the recorder fragment appears and starts writing into it.
        createOrGetFile()
        show(MessageRecordKid())
    }

    /**
     * screen is set before showState runs, because showState checks it.
     */
    private fun show(fragment: Fragment) {
        screen = fragment
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss()
        showState()
    }

    /**
     * The buttons are not refreshed here; showState must be called afterwards.
     */
    fun setState(state: State) {
        this.state = state
    }

    fun showState() {
        // For example, VideoTaken while the recorder is shown calls show(MessageRead()). That runs
        // showState again, but screen is then MessageRead, so it does not loop.
        val recorded = state == State.VideoTaken || state == State.StartPlayer || state == State.StopPlayer
        if (state == State.VideoTaken && screen !is MessageRead) show(MessageRead())
        val record = findViewById<MaterialButton>(R.id.record)
        // The record button reads "stop" only while recording.
        record.text = getString(if (state == State.StartRecord) R.string.stop_record else R.string.p11_record)
        record.visibility = if (recorded) View.GONE else View.VISIBLE
        findViewById<MaterialButton>(R.id.play).text = getString(if (state == State.StartPlayer) R.string.stop else R.string.record_message_read)
        // Play, delete and send show exactly when the record button is hidden, that is, once a
        // video exists.
        listOf(R.id.play, R.id.delete, R.id.send).forEach { findViewById<View>(it).visibility = if (recorded) View.VISIBLE else View.GONE }
    }

    /** The file the camera records into (made again after a retake or a broken recording). */
    fun createOrGetFile(): File {
        // An existing file is reused. Otherwise a new one goes in a private app directory. For
        // example, kidId "42" gives message42.mp4, and a null kidId is concatenated as "null".
        val file = currentFile?.takeIf { it.exists() }
            ?: File(ContextWrapper(applicationContext).getDir(filesDir.name, Context.MODE_PRIVATE), "message" + kidId + ".mp4").also { it.createNewFile() }
        currentFile = file
        return file
    }

    private fun send() {
        // activatedKid comes from the extra and defaults to false when it is missing.
        if (!activatedKid) {
            // the kid's subscription has ended: nothing is sent
            AlertDialog.Builder(this)
                .setTitle(R.string.my_chest_warning_subscription_title)
                .setMessage(getString(R.string.my_chest_warning_subscription_desc, ChestKid.kid.supervisor?.firstname))
                .setPositiveButton(R.string.my_chest_warning_subscription_button) { _, _ -> }
                .show()
            return
        }
        // Without a file, nothing is sent and no loader opens.
        val file = currentFile ?: return
        // The loader screen opens first, then the upload starts; RecordMessageUploadClosure
        // receives its result.
        startActivity(Intent(this, LoaderUpload::class.java))
        S3Upload.credentialsVideoMessage2(this, file, Core.getApollo(this), RecordMessageUploadClosure(this))
    }

    /** Creates the video message in the kid's main chest, for the chosen adult when there is one, then attaches the upload. */
    fun createVM(json: String, callback: (String) -> Unit) {
        // A chosen user selects the targeted mutation below; none selects the general one.
        val userId = user?.id
        if (userId != null) {
            // Both branches create a STORY_INTRODUCTION message in the single main chest, and a
            // null error message is passed on as "".
            ApolloHelper.callbackMutation(this, CreateVideoMessageUserMutation(listOf(mainChestId), EnumVideoMessage.STORY_INTRODUCTION, Input.fromNullable(userId)),
                RecordMessageUserVideoMessageCreated(this, json, callback), { RecordMessageUserVideoMessageFailureIgnored(it.orEmpty()) })
        } else {
            // Without a recipient, the mutation's second input is left absent.
            ApolloHelper.callbackMutation(this, CreateVideoMessageMutation(listOf(mainChestId), Input.absent(), EnumVideoMessage.STORY_INTRODUCTION),
                RecordMessageVideoMessageCreated(this, json, callback), { RecordMessageVideoMessageFailureIgnored(it.orEmpty()) })
        }
    }
}
