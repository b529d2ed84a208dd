/*
 * Lets the user adjust one kid's recording options for a story and returns the edited KidSetting
 * to the calling activity. onCreate reads the setting and the story id from intent extras and
 * loads the matching Kid and Story from the default Realm. It then wires buttons that open the
 * start or end message recorder and the surprise-date picker for a result. onActivityResult merges
 * each returned value into setting and refreshes the subtitles through showCurrentState. Both done
 * and delete finish with RESULT_OK, and the caller can tell them apart only by the extra key they
 * set.
 */
package com.solvevik.app.activities.record

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.models.Kid
import com.solvevik.app.models.Story
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class CustomizeKidRecord : CustomActivity() {
    /**
     * Stays null when no "kid" extra arrives; later reads all go through ?., so a null setting
     * only skips the updates.
     */
    var setting: KidSetting? = null
    lateinit var kid: Kid
    lateinit var story: Story
    /**
     * Request code for SurpriseActivity; onActivityResult checks all three codes independently, so
     * this value must differ from Core.CODE_VIDEO_START and Core.CODE_VIDEO_END.
     */
    private val CODE_SURPRISE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.customize_kid)

        // The setting arrives as a Serializable extra and its kid_id selects the Realm Kid;
        // findFirst()!! throws if no Kid has that id, and because kid is lateinit and read below,
        // this extra is required.
        if (intent.extras?.get("kid") != null) {
            setting = intent.extras?.get("kid") as KidSetting
            setting?.apply {
                val realm = Realm.getDefaultInstance()
                val queryRealm = realm.where(Kid::class.java)
                kid = queryRealm.equalTo("id", kid_id).findFirst()!!

                // Runs after setContentView, since it looks up views in the inflated layout.
                showCurrentState()
            }
        }

        if (intent.extras?.get("story") != null) {
            val realm = Realm.getDefaultInstance()
            val queryRealm = realm.where(Story::class.java)
            val idStory = intent.extras?.get("story") as String
            // story is lateinit as well, and the record buttons read story.id, so they depend on
            // this extra.
            story = queryRealm.equalTo("id", idStory).findFirst()!!
        }

        supportActionBar?.title = getString(R.string.customize_kid_title, kid.firstName)
        supportActionBar?.setDisplayShowTitleEnabled(true)

        val urlToAvatar = kid.urlToKidAvatar
        val avatar = findViewById<ImageView>(R.id.image)
        Core.loadImage(this, "kid", urlToAvatar, avatar)

        FirebaseProperties.logPage(
            this,
            FirebaseProperties.Companion.ScreenView.Post_Record_Customize
        )

        findViewById<MaterialButton>(R.id.done_btn).setOnClickListener { done() }

        findViewById<LinearLayout>(R.id.record_message).setOnClickListener { recordMessageStart() }
        findViewById<LinearLayout>(R.id.record_message_end).setOnClickListener { recordMessageEnd() }

        findViewById<LinearLayout>(R.id.record_surprise).setOnClickListener { activateSurprise() }
        findViewById<MaterialButton>(R.id.delete).setOnClickListener {
            val returnIntent = Intent()
            // The caller sees a delete only through this key, because done also returns RESULT_OK.
            returnIntent.putExtra("deleteCurrentKidSetting", setting)
            setResult(RESULT_OK, returnIntent)
            finish()
        }

        findViewById<LinearLayout>(R.id.record_surprise_help).setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.surprise_help)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.setCancelable(true)
            builder.show()
        }
        findViewById<LinearLayout>(R.id.record_end_help).setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.end_message_video_help)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.setCancelable(true)
            builder.show()
        }
        findViewById<LinearLayout>(R.id.record_help).setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.start_message_video_help)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.setCancelable(true)
            builder.show()
        }
    }

    private fun recordMessageStart() {
        val intent = Intent(this, RecordMessageActivity::class.java)
        intent.putExtra("kid", kid.id)
        intent.putExtra("story", story.id)
        intent.putExtra("setting", setting)
        intent.putExtra("mode", Core.CODE_VIDEO_START)
        // The same constant is passed as the mode and as the request code, so the reply can be
        // matched to the start or end recording.
        startActivityForResult(intent, Core.CODE_VIDEO_START)
    }

    private fun recordMessageEnd() {
        val intent = Intent(this, RecordMessageActivity::class.java)
        intent.putExtra("kid", kid.id)
        intent.putExtra("story", story.id)
        intent.putExtra("setting", setting)
        intent.putExtra("mode", Core.CODE_VIDEO_END)
        startActivityForResult(intent, Core.CODE_VIDEO_END)
    }

    private fun activateSurprise() {
        val intent = Intent(this, SurpriseActivity::class.java)
        intent.putExtra("kid", kid.id)
        intent.putExtra("current_date", setting?.current_date)
        intent.putExtra("isCurrent_dateBirth", setting?.isCurrent_dateBirth)
        startActivityForResult(intent, CODE_SURPRISE)
    }


    fun done() {
        val returnIntent = Intent()
        setting?.apply {
            // With no setting the result is still RESULT_OK, but it carries no extra.
            returnIntent.putExtra("currentKidSetting", this)
        }
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    private fun showCurrentState() {
        val surprise_subtitle = findViewById<TextView>(R.id.surprise_subtitle)
        // The text is reset first so that a cleared current_date reverts it; only a non-null date
        // switches it to the delivery label below.
        surprise_subtitle.text = getText(R.string.surprise_disabled)

        setting?.apply {
            val video_subtitle = findViewById<TextView>(R.id.video_subtitle)
            video_subtitle.text =
                if (hasVideoStart) getText(R.string.start_activate_message_video) else getText(R.string.start_record_message_disabled)

            val video_end_subtitle = findViewById<TextView>(R.id.video_end_subtitle)
            video_end_subtitle.text =
                if (hasVideoEnd) getText(R.string.end_activate_message_video) else getText(R.string.end_record_message_disabled)

            if (current_date != null) {
                val surprise_subtitle = findViewById<TextView>(R.id.surprise_subtitle)
                surprise_subtitle.text = getString(R.string.date_deliver)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CODE_SURPRISE) {
            if (resultCode == RESULT_OK) {
                data?.apply {
                    // A missing extra reads as false and overwrites any earlier birthday flag.
                    val isCurrent_dateBirth = data.getBooleanExtra("isCurrent_dateBirth", false)
                    setting?.apply {
                        this.isCurrent_dateBirth = isCurrent_dateBirth
                    }
                }
                val currentDate = data?.getSerializableExtra("currentDate") as Date?

                currentDate?.let {
                    val c = Calendar.getInstance()
                    c.time = currentDate

                    // The chosen date is stored as a UTC timestamp string in the form
                    // yyyy-MM-ddTHH:mm:ss.SSS followed by a literal Z.
                    val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    date.timeZone = TimeZone.getTimeZone("UTC")
                    setting?.current_date = date.format(c.time)
                    Log.d("dateRecord", setting?.current_date)
                    showCurrentState()
                } ?: run {
                    setting?.current_date = null
                    showCurrentState()
                }
            }
        }

        if (requestCode == Core.CODE_VIDEO_START && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("setting")) {
                // The recorder returns a whole KidSetting, which replaces this one outright
                // instead of being merged into it.
                setting = data.getSerializableExtra("setting") as KidSetting
                showCurrentState()
            }
        }

        if (requestCode == Core.CODE_VIDEO_END && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("setting")) {
                setting = data.getSerializableExtra("setting") as KidSetting
                showCurrentState()
            }
        }
    }
}
