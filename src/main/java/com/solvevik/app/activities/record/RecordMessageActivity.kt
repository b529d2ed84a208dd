/*
 * Records or replays one video message for a kid and a story, either the introduction or the
 * conclusion depending on the "mode" extra. onCreate loads the kid and story from Realm by id,
 * then derives a file name from the mode, kid id and story id. If that file exists it shows the
 * playback fragment; otherwise it creates the file empty and shows the recording fragment, both in
 * R.id.container. The KidSetting passed in is updated by valid or upload and sent back as the
 * activity result when the activity finishes.
 */
package com.solvevik.app.activities.record

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.apollographql.apollo.api.Input
import com.google.android.material.button.MaterialButton
import com.solvevik.app.CreateVideoMessageMutation
import com.solvevik.app.R
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.fragments.recordmessage.MessageRead
import com.solvevik.app.fragments.recordmessage.MessageRecord
import com.solvevik.app.models.Kid
import com.solvevik.app.models.Story
import com.solvevik.app.type.EnumVideoMessage
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import io.realm.Realm
import java.io.File

class RecordMessageActivity : CustomActivity() {

    lateinit var story: Story
    /**
     * Required: onCreate reads kid.urlToKidAvatar unconditionally, so a missing "kid" extra throws
     * before anything is shown.
     */
    lateinit var kid: Kid
    /**
     * Compared with Core.CODE_VIDEO_START and Core.CODE_VIDEO_END; any other value leaves no file
     * chosen and no fragment shown.
     */
    var currentMode: Int = 0

    var currentFile: File? = null

    lateinit var doneBtn: MaterialButton

    /**
     * Null when the "setting" extra is absent; valid and upload then change nothing, and the
     * result intent carries null.
     */
    var setting: KidSetting? = null

    var fragmentManager: FragmentManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_message)

        fragmentManager = supportFragmentManager

        if (intent.extras?.get("kid") != null) {
            // findFirst()!! throws if no Kid with this id is stored in the default Realm.
            this.kid = Realm.getDefaultInstance().where(Kid::class.java).equalTo("id", intent.extras?.get("kid") as String).findFirst()!!
        }
        if (intent.extras?.get("story") != null) {
            this.story = Realm.getDefaultInstance().where(Story::class.java).equalTo("id", intent.extras?.get("story") as String).findFirst()!!
        }
        if(intent.extras?.get("mode") != null){
            this.currentMode = intent.extras?.get("mode") as Int
        }
        if(intent.extras?.get("setting") != null){
            this.setting = intent.extras?.get("setting") as KidSetting
        }

        // Load Avatar
        Core.loadImage(this, "kid", this.kid.urlToKidAvatar, this.findViewById<ImageView>(R.id.image) as ImageView)

        this.doneBtn = this.findViewById(R.id.done_btn)
        this.doneBtn.setOnClickListener { this.valid() }

        // Création du dossier
        val cw = ContextWrapper(applicationContext)
        // getDir returns, creating it if needed, a private app directory named after filesDir's
        // last path segment.
        val directory = cw.getDir(filesDir.name, Context.MODE_PRIVATE)

        var file: File? = null
        if (this.currentMode == Core.CODE_VIDEO_START) {
            supportActionBar?.setTitle(getString(R.string.start_record_message_title, kid.firstName))
            supportActionBar?.setDisplayShowTitleEnabled(true)
            // With kid id "k1" and story id "s9" this gives "introk1_s9.mp4"; the end branch gives
            // "postk1_s9.mp4", so each kid, story and message kind gets its own file.
            file = File(directory, "intro" + kid.id + "_" + story.id + ".mp4")
            findViewById<TextView>(R.id.message_info).text = (getString(R.string.record_message_info_start, kid.name))
        }

        if (this.currentMode == Core.CODE_VIDEO_END) {
            supportActionBar?.setTitle(getString(R.string.end_record_message_title, kid.firstName))
            supportActionBar?.setDisplayShowTitleEnabled(true)
            file = File(directory, "post" + kid.id + "_" + story.id + ".mp4")
            findViewById<TextView>(R.id.message_info).text = getString(R.string.record_message_info_end, kid.name)
        }

        file?.let {

            // An existing file is treated as an earlier recording and opened for playback.
            if (it.exists()) {
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Post_Record_Customize_No_Video)
                this.currentFile = it
                this.showReadView(it)
            } else {

                // The empty file gives the recorder a target; because it now exists, a later
                // launch opens the read view unless cancelAndFinish deleted it.
                it.createNewFile()

                this.currentFile = it
                this.showRecordView(it)
            }
        }

    }

    fun showRecordView(f: File, directRecord: Boolean = false) {
        this.goTo(MessageRecord(f, directRecord))
    }

    fun showReadView(f: File) {
        this.goTo(MessageRead(f))
    }

    private fun goTo(screen: Fragment) {
        val transaction = this.fragmentManager?.beginTransaction()

        transaction?.replace(R.id.container, screen)
        // Allowing state loss lets the swap run after the state is saved, at the cost of the
        // change being dropped if the activity is restored.
        transaction?.commitAllowingStateLoss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The Up button takes the same path as Back, so the file cleanup and result below also
        // apply here.
        if (id == android.R.id.home) {
            this.cancelAndFinish()
        }
        return super.onOptionsItemSelected(item)
    }

    /*
    Méthode appelé si l'utilisateur annule sa vidéo.
     */
    fun cancelAndFinish() {
        val returnIntent = Intent()

        // Si l'on quitte sans avoir défini la vidéo, on efface l'enregistrement
        if(this.currentMode == Core.CODE_VIDEO_START && this.setting?.hasVideoStart == false) {
            // Deletes only when a setting exists and its flag is explicitly false; with a null
            // setting, `null == false` is false and the file is kept.
            this.currentFile?.delete()
        }
        if(this.currentMode == Core.CODE_VIDEO_END && this.setting?.hasVideoEnd == false) {
            this.currentFile?.delete()
        }

        returnIntent.putExtra("setting", this.setting)

        // Cancel and valid both return RESULT_OK, so the caller tells them apart only by the flags
        // in the returned setting.
        this.setResult(Activity.RESULT_OK, returnIntent)
        finish()


    }

    override fun onBackPressed() {
        this.cancelAndFinish()
    }

    /*
    Valide la vidéo, la marque comme définie dans setting (start/end)
    et renvoie ce setting en résultat de l'activité.
     */
    fun valid() {
        // Only the local flag is set; no upload happens here. Any mode other than START marks the
        // end video.
        this.setting?.let {
            if(this.currentMode == Core.CODE_VIDEO_START) {
                it.hasVideoStart = true
            } else {
                it.hasVideoEnd = true
            }
        }

        val returnIntent = Intent()

        returnIntent.putExtra("setting", this.setting)
        this.setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /*
    Crée le message vidéo côté serveur et renvoie son identifiant au callback (null en cas d'échec).
     */
    fun upload(callback: (String?) -> Unit) {
        if (this.currentFile != null) {

            // Any mode other than START, including unknown values, ends up as STORY_CONCLUSION.
            var type = EnumVideoMessage.STORY_CONCLUSION
            if (this.currentMode == Core.CODE_VIDEO_START) {
                type = EnumVideoMessage.STORY_INTRODUCTION
            } else if (this.currentMode == Core.CODE_VIDEO_END) {
                type = EnumVideoMessage.STORY_CONCLUSION
            }

            // Sends the kid's main chest id, which may be null inside the list, together with the
            // story id. The null-id branch below posts the callback to the UI thread, while the
            // success and error branches invoke it directly.
            ApolloHelper.callbackMutation(this, CreateVideoMessageMutation(listOf(this.kid.mainChest?.id), Input.fromNullable(story.id), type), { data: CreateVideoMessageMutation.Data ->
                val result = data.createVideoMessage()?.videoMessage()?.fragments()?.videoMessageLight()?.id()

                if (result != null) {

                    // Storing the id and flag here means a later valid or cancelAndFinish returns
                    // them in the result intent.
                    this.setting?.let {

                        if (this.currentMode == Core.CODE_VIDEO_START) {
                            it.idVideoStart = result
                            it.hasVideoStart = true
                        } else {
                            it.idVideoEnd = result
                            it.hasVideoEnd = true
                        }
                    }
                    callback(result)
                } else {
                    this.runOnUiThread {
                        callback(null)
                    }
                }
            }, {
                callback(null)
            })
        } else {
            // With no file there is nothing to attach, so the callback gets null at once.
            callback(null)
        }
    }
}
