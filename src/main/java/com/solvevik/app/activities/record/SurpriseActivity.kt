/*
 * Lets the user switch a "surprise" on or off for a kid loaded from Realm and choose either the
 * kid's next birthday or a date picked in a dialog, then hands that choice back to the calling
 * screen. onCreate reads the launch extras ("kid" id, an ISO "current_date" string and the
 * "isCurrent_dateBirth" flag), fills the views and sets the state fields before it registers any
 * listeners. The picker writes currentDate, the switch writes activate, and done() reads both
 * together with dateBirth and the radio buttons to build the result intent.
 */
package com.solvevik.app.activities.record

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.solvevik.app.R
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.FirebaseProperties
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SurpriseActivity : CustomActivity() {

    /**
     * Next upcoming birthday worked out in onCreate; returned by done() when the birthday option
     * is checked.
     */
    var dateBirth: Calendar? = null
    /**
     * Custom surprise date, taken from the "current_date" extra or from the picker; stays null
     * until one of them supplies it.
     */
    var currentDate: Calendar? = null
    /**
     * Follows the switch; when false, done() returns an intent with no extras.
     */
    var activate = false

    lateinit var kid: Kid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.surprise_activity)

        supportActionBar?.title = getString(R.string.surprise_title)
        supportActionBar?.setDisplayShowTitleEnabled(true)

        if (intent.extras?.get("kid") != null) {
            // Looks the kid up by id in the default Realm; the non-null assertion throws if no kid
            // matches. The code below also reads kid even outside this if, so the screen expects
            // the "kid" extra.
            kid =
                Realm.getDefaultInstance().where(Kid::class.java).equalTo("id", intent.extras?.get("kid") as String).findFirst()!!
            findViewById<TextView>(R.id.surprise_birthday_title).text =
                getString(R.string.surprise_birthday_title)
            findViewById<TextView>(R.id.surprise_info).text =
                getString(R.string.surprise_info, kid.firstName)
            // With a known birthday both options are shown and the birthday is preselected;
            // otherwise only the switch stays, titled with the activated text.
            if (kid.frenchBithDay != null) {
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Post_Record_Surprise_Birthday)
                findViewById<LinearLayout>(R.id.separator).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.surprise_birthday_rd).isChecked = true
                findViewById<RadioButton>(R.id.surprise_other_date_rd).isChecked = false
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                // The "yyyy-MM-dd" pattern gives midnight of the birth date in the default time
                // zone.
                val datee = formatter.parse(kid.frenchBithDay!!)
                val cal = Calendar.getInstance()
                cal.time = datee
                // Example: born in June and it is now August. The birth date is past, so the year
                // is set to the current one, giving June of this year; that is still past, so one
                // year is added. Since the time is midnight, a birthday falling today also counts
                // as passed and moves to next year.
                if (!cal.time.after(Date())) {
                    // move to the next upcoming birthday
                    cal[Calendar.getInstance()[Calendar.YEAR], cal.get(
                        Calendar.MONTH
                    )] = cal.get(Calendar.DATE)
                    if (!cal.time.after(Date())) {
                        cal.add(Calendar.YEAR, 1)
                    }
                }
                dateBirth = cal
                findViewById<TextView>(R.id.surprise_birthday_text).text =
                    getString(R.string.surprise_birth_format, SimpleDateFormat("dd MMMM").format(dateBirth!!.time))
                findViewById<LinearLayout>(R.id.surprise_birthday).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.surprise_other_date_rd).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.surprise_other_date).visibility = View.VISIBLE
                findViewById<TextView>(R.id.title_other_date).text =
                    getString(R.string.surprise_other_date_title)
            } else {
                findViewById<TextView>(R.id.title_other_date).text =
                    getString(R.string.surprise_activated)
                findViewById<LinearLayout>(R.id.separator).visibility = View.GONE
                findViewById<LinearLayout>(R.id.surprise_birthday).visibility = View.GONE
                findViewById<RadioButton>(R.id.surprise_other_date_rd).visibility = View.GONE
                findViewById<LinearLayout>(R.id.surprise_other_date).visibility = View.GONE
            }
        }

        if (intent.extras?.get("current_date") != null) {
            findViewById<LinearLayout>(R.id.surprise_other_date).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.date_edit).visibility = View.VISIBLE
            // The quoted 'Z' is matched as a literal letter, so the string is read in the device's
            // default time zone rather than as UTC.
            val convertDate =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(intent.extras?.get("current_date") as String)
            currentDate = Calendar.getInstance()
            currentDate!!.time = convertDate
            activate = true
            findViewById<Switch>(R.id.surprise_active).isChecked = true
            findViewById<MaterialCardView>(R.id.date_edit).visibility = View.VISIBLE
            // When the saved date was the birthday, the birthday radio is checked; otherwise the
            // other-date radio is checked and the saved date is shown under it.
            val isCurrentDateBirth = intent.extras?.getBoolean("isCurrent_dateBirth") ?: false
            if (isCurrentDateBirth) {
                findViewById<RadioButton>(R.id.surprise_birthday_rd).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.surprise_other_date_rd).isChecked = true
                findViewById<RadioButton>(R.id.surprise_birthday_rd).isChecked = false
                val day = SimpleDateFormat("dd MMMM yyyy").format(currentDate!!.time)
                SimpleDateFormat("HH").format(currentDate!!.time)
                SimpleDateFormat("mm").format(currentDate!!.time)
                findViewById<TextView>(R.id.surprise_other_date_text).text =
                    getString(R.string.date_current, day)
            }
            // Which screen view gets logged depends on whether an earlier date was passed in and
            // whether the kid has a birthday.
            if (kid.frenchBithDay != null) {
                FirebaseProperties.logPage(
                    this,
                    FirebaseProperties.Companion.ScreenView.Post_Record_Surprise_Activated
                )
            } else {
                FirebaseProperties.logPage(
                    this,
                    FirebaseProperties.Companion.ScreenView.Post_Record_Surprise_Activated_Birthday
                )
            }
        } else {
            if (kid.frenchBithDay != null) {
                FirebaseProperties.logPage(
                    this,
                    FirebaseProperties.Companion.ScreenView.Post_Record_Surprise
                )
            } else {
                FirebaseProperties.logPage(
                    this,
                    FirebaseProperties.Companion.ScreenView.Post_Record_Surprise_Birthday
                )
            }
        }

        // The custom-date text and its edit row are only kept when a non-birthday date was passed
        // in; the picker shows them again once a date is chosen.
        if (currentDate == null || intent.extras?.getBoolean("isCurrent_dateBirth") == true) {
            findViewById<TextView>(R.id.surprise_other_date_text).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_date).visibility = View.GONE
        }

        // Listeners are attached only after the initial checks above, so setting isChecked during
        // setup does not open the picker. If there is neither a birthday nor a date yet, switching
        // on opens the picker at once, and cancelling it turns the switch back off.
        findViewById<Switch>(R.id.surprise_active).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (currentDate == null && kid.frenchBithDay == null) {
                    showDatePicker()
                } else {
                    findViewById<MaterialCardView>(R.id.date_edit).visibility = View.VISIBLE
                }
                activate = true
            } else {
                activate = false
                findViewById<MaterialCardView>(R.id.date_edit).visibility = View.GONE
            }
        }

        // These two listeners keep the radios exclusive by unchecking the other one. Each time the
        // other-date radio becomes checked, the picker opens.
        findViewById<RadioButton>(R.id.surprise_birthday_rd).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<RadioButton>(R.id.surprise_other_date_rd).isChecked = false
            }
        }

        findViewById<RadioButton>(R.id.surprise_other_date_rd).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showDatePicker()
                findViewById<RadioButton>(R.id.surprise_birthday_rd).isChecked = false
            }
        }

        // Tapping a whole row checks its radio; for the other-date row this goes through the
        // listener above and opens the picker.
        findViewById<LinearLayout>(R.id.surprise_birthday).setOnClickListener {
            findViewById<RadioButton>(R.id.surprise_birthday_rd).isChecked = true
        }

        findViewById<LinearLayout>(R.id.surprise_other_date).setOnClickListener {
            findViewById<RadioButton>(R.id.surprise_other_date_rd).isChecked = true
        }

        findViewById<LinearLayout>(R.id.edit_date).setOnClickListener {
            showDatePicker()
        }

        findViewById<MaterialButton>(R.id.valid).setOnClickListener {
            done()
        }
        findViewById<MaterialButton>(R.id.valid).text = getString(R.string.i18n_KOTOLUX)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_customize_kid, menu)
        return true
    }

    /**
     * Home finishes without calling setResult, so the caller gets the default cancelled result.
     * The menu's valid item goes through done() like the bottom button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        if (item.itemId == R.id.action_valid) {
            done()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showDatePicker() {
        // The dialog opens on the current custom date, or on today if there is none.
        val cal = currentDate ?: Calendar.getInstance()
        // date picker dialog
        val datePickerDialog = DatePickerDialog(
            this@SurpriseActivity,
            { view, year, monthOfYear, dayOfMonth ->
                val cal = Calendar.getInstance()
                // currentDate refers to this same Calendar, so the fields set on the next line
                // become its value.
                currentDate = cal
                // The indexed set passes year, month, day, hour and minute, and then the assigned
                // value as the seconds, giving 11:00:00 on the picked day. The picker's month is
                // zero-based, as Calendar expects; milliseconds keep the value from getInstance().
                cal[year, monthOfYear, dayOfMonth, 11, 0] = 0
                val day = SimpleDateFormat("dd MMMM yyyy").format(cal.time)
                findViewById<TextView>(R.id.surprise_other_date_text).text =
                    getString(R.string.date_current, day)
                findViewById<LinearLayout>(R.id.surprise_other_date).visibility = View.VISIBLE
                findViewById<TextView>(R.id.surprise_other_date_text).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.edit_date).visibility = View.VISIBLE
                findViewById<MaterialCardView>(R.id.date_edit).visibility = View.VISIBLE
            },
            cal[Calendar.YEAR],
            cal[Calendar.MONTH],
            cal[Calendar.DAY_OF_MONTH]
        )
        // On cancel: with no date source at all, the switch goes off. If a birthday exists but no
        // custom date is shown, selection falls back to the birthday radio. If a custom date is
        // already shown, the handler returns early, so the other-date radio stays checked.
        datePickerDialog.setOnCancelListener {
            if (currentDate == null && kid.frenchBithDay == null) {
                findViewById<Switch>(R.id.surprise_active).isChecked = false
            } else if (findViewById<TextView>(R.id.surprise_other_date_text).visibility != View.VISIBLE) {
                findViewById<RadioButton>(R.id.surprise_birthday_rd).isChecked = true
            } else {
                return@setOnCancelListener
            }
            findViewById<RadioButton>(R.id.surprise_other_date_rd).isChecked = false
        }
        datePickerDialog.show()
    }

    /**
     * Returns RESULT_OK with "currentDate" as a Date and the "isCurrent_dateBirth" flag. If the
     * other-date radio is checked but no date was ever picked, neither extra is added.
     */
    fun done() {
        val intent = Intent()
        if (activate) {
            if (kid.frenchBithDay != null) {
                if (findViewById<RadioButton>(R.id.surprise_other_date_rd).isChecked) {
                    currentDate?.let {
                        intent.putExtra("currentDate", it.time)
                        intent.putExtra("isCurrent_dateBirth", false)
                    }
                } else if (findViewById<RadioButton>(R.id.surprise_birthday_rd).isChecked) {
                    intent.putExtra("currentDate", dateBirth?.time)
                    intent.putExtra("isCurrent_dateBirth", true)
                }
            } else {
                // Without a birthday only a custom date can be returned.
                currentDate?.let {
                    intent.putExtra("currentDate", it.time)
                    intent.putExtra("isCurrent_dateBirth", false)
                }
            }
        }
        setResult(RESULT_OK, intent)
        finish()
    }
}
