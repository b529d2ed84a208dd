/*
 * Shows and edits a child's profile from a Kid passed in the launching intent under the key "kid".
 * onCreate fills the form through loadInfoKid and then branches on kid.supervisor(this). When it
 * is true, names and birthday stay editable and a PhotoEditKid fragment is added; otherwise those
 * fields are locked and only the per-user surname can change. The birthday is held in currentDate,
 * which onCreate seeds from the stored yyyy-MM-dd value and showDatePicker updates or clears.
 * valid() then sends either the kid update or the surname mutation.
 */
package com.solvevik.app.activities.kids

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.apollographql.apollo.api.Input
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.UpdateKidUserMutation
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.content.Kid
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import java.text.SimpleDateFormat
import java.util.Calendar

class KidInformations : CustomActivity() {
    /**
     * Assigned in onCreate from the intent extra, and read by onCreate itself and by valid(), so
     * it must be set before the currentKid read below.
     */
    lateinit var kid : Kid

    /**
     * Birthday being edited. Null means no birthday, which valid() sends as an empty string and
     * the picker opens on today.
     */
    var currentDate: Calendar? = null
    var supervised : Boolean = true
    /**
     * Shown by valid() while a save is running, and hidden in both callbacks of the surname
     * mutation.
     */
    lateinit var progress : ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kid_informations)
        progress = ProgressDialog(this)


        intent.extras?.let {
            it.get("kid")?.let {
                val kid = it as Kid
                supportActionBar?.apply {
                    title = getString(R.string.profile_of, kid.firstname)
                    setDisplayShowTitleEnabled(true)
                }
                findViewById<TextInputLayout>(R.id.surname_textinput).hint = getString(R.string.hint_surname_edit, kid.firstname)
                // A birthday that fails to parse still gives a calendar set to today, while a
                // missing birthday leaves currentDate null.
                kid.birthday?.let {
                    try {
                        val sd = SimpleDateFormat("yyyy-MM-dd").parse(it)
                        currentDate = Calendar.getInstance()
                        currentDate?.time = sd
                    } catch (e: Exception) {
                        currentDate = Calendar.getInstance()
                    }
                }
                this.kid = kid
            }
        }

        val currentKid = kid
        findViewById<TextView>(R.id.title_kid).text = getString(R.string.informations_kid)
        loadInfoKid(currentKid)

        // True when a field the current user may edit is empty. It decides whether the hand-shake
        // animation plays or is hidden.
        var missingInfos = false
        // Non-supervisors get first name, last name and birthday locked, only the surname is
        // checked for emptiness, and the avatar is loaded read-only from urlToKidAvatar.
        if (!currentKid.supervisor(this)) {
            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Profil_Kid_Supervisor)
            enabledField(findViewById(R.id.firstname_textinput), false)
            enabledField(findViewById(R.id.lastname_textinput), false)
            enabledField(findViewById(R.id.birthDay_textinput), false)
            if (findViewById<TextInputEditText>(R.id.surname).text.toString().isEmpty())
                missingInfos = true
            findViewById<LinearLayout>(R.id.photo).visibility = View.VISIBLE

            Core.loadImage(this,
                "kid",
                currentKid.urlToKidAvatar,
                findViewById(R.id.kid_image)
            )
        } else {
            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Profil_Kid)
            // Supervisors are prompted if any of the four fields is empty, and get the photo
            // fragment whose callback opens showDialogPhoto.
            missingInfos = findViewById<TextInputEditText>(R.id.surname).text.toString().isEmpty()
            missingInfos = missingInfos || findViewById<TextInputEditText>(R.id.firstname).text.toString().isEmpty()
            missingInfos = missingInfos || findViewById<TextInputEditText>(R.id.lastname).text.toString().isEmpty()
            missingInfos = missingInfos || findViewById<TextInputEditText>(R.id.birthDay).text.toString().isEmpty()
            Core.addFragment(supportFragmentManager,
                PhotoEditKid(currentKid, { showDialogPhoto() }),
                findViewById<LinearLayout>(R.id.content).id
            )
        }

        if (missingInfos)
            with(findViewById<LottieAnimationView>(R.id.hand_shake)) {
                visibility = View.VISIBLE
                playAnimation()
        } else findViewById<LottieAnimationView>(R.id.hand_shake).visibility = View.GONE

        findViewById<MaterialButton>(R.id.valid).setOnClickListener {
            valid()
        }

        findViewById<TextInputEditText>(R.id.birthDay).setOnClickListener {
            showDatePicker()
        }
    }

    private fun showDatePicker() {
        // The dialog opens on the current birthday, or on today when none is set.
        val calendar = currentDate ?: Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val listener =
            DatePickerDialog.OnDateSetListener() { datePicker, year, monthOfYear, dayOfMonth ->
                currentDate?.set(year, monthOfYear, dayOfMonth)
                // The listener only updates an existing calendar. When currentDate is null the set
                // and the text update are both skipped, which is why the OK handler creates a
                // calendar first.
                currentDate?.let {
                    findViewById<TextInputEditText>(R.id.birthDay).setText(
                        SimpleDateFormat("dd MMMM yyyy").format(
                            it.time
                        )
                    )
                }
            }
        val picker = DatePickerDialog(
            this,
            listener,
            year,
            month,
            day
        )
        // This handler reads year, month and day from the picker itself and passes them to the
        // listener.
        picker.setButton(
            DatePickerDialog.BUTTON_POSITIVE,
            getString(android.R.string.ok),
            DialogInterface.OnClickListener() { dialog, which ->

                if (currentDate == null)
                    currentDate = Calendar.getInstance()
                listener.onDateSet(
                    picker.datePicker,
                    picker.datePicker.year,
                    picker.datePicker.month,
                    picker.datePicker.dayOfMonth
                )
            }
        )
        picker.setButton(
            DatePickerDialog.BUTTON_NEGATIVE,
            getString(android.R.string.cancel),
            DialogInterface.OnClickListener() { dialog, which ->
                picker.dismiss()
            }
        )
        // Clearing empties the field and nulls currentDate, so the next save sends an empty date.
        picker.setButton(DatePickerDialog.BUTTON_NEUTRAL, "effacer",DialogInterface.OnClickListener(){dialog, which ->
            currentDate = null
            findViewById<TextInputEditText>(R.id.birthDay).setText("")
        })
        picker.show()
    }

    /**
     * A blank first name stops the save with an error on its input layout before any request is
     * made or the progress dialog is shown.
     */
    fun valid() {
        with(findViewById<TextInputEditText>(R.id.firstname)) {
            if (text.toString().isEmpty()) {
                this@KidInformations.findViewById<TextInputLayout>(R.id.firstname_textinput).error = getString(R.string.is_required, "Le prénom")
                return
            }
        }
        progress.setTitle(getString(R.string.loading))
        progress.show()
        // The date goes out as yyyy-MM-dd, for example 7 March 2015 becomes "2015-03-07", or as an
        // empty string when currentDate is null.
        var date = ""
        currentDate?.let {
            date = SimpleDateFormat("yyyy-MM-dd").format(it.time)
        }
        // Missing ids fall back to empty strings instead of stopping the save.
        val kidId = kid.id ?: ""
        val kidUserID = kid.getCurrentKidUser(this)?.id ?: ""
        val apollo = (applicationContext as SolveVik).appolo
        // Supervisors update the kid's first name, last name and birthday, with the result going
        // to KidInformationsKidSaved or KidInformationsKidSaveFailed. Everyone else only updates
        // their own surname through UpdateKidUserMutation.
        if (kid.supervisor(this))
            GraphQL().updateKid(
                this,
                apollo,
                kidId,
                Input.fromNullable(findViewById<TextInputEditText>(R.id.firstname).text.toString()),
                Input.fromNullable(findViewById<TextInputEditText>(R.id.lastname).text.toString()),
                Input.fromNullable(date),
                KidInformationsKidSaveFailed(this),
                KidInformationsKidSaved(this, kidUserID)
            )
        else
            ApolloHelper.callbackMutation(this,
                UpdateKidUserMutation(kidUserID, Input.fromNullable(null), Input.fromNullable(findViewById<TextInputEditText>(R.id.surname).text.toString())),
                {
                    // Success and failure are handled alike: hide the progress dialog, close the
                    // screen and broadcast "reloadKid" so that receivers of that action refresh.
                    progress.hide()
                    finish()
                    val intentReload = Intent("reloadKid")
                    sendBroadcast(intentReload)
                },
                {
                    progress.hide()
                    finish()
                    val intentReload = Intent("reloadKid")
                    sendBroadcast(intentReload)
                }
            )

    }


    /**
     * Opens the take, choose or remove photo chooser through Core, then registers
     * KidInformationsShowDialogPhotoClosure to handle what the user picks.
     */
    internal fun showDialogPhoto() {
        val takephoto = getString(R.string.i18n_DIZABIM)
        val resedPhoto = getString(R.string.i18n_REZISSUB)
        val removePhoto = getString(R.string.i18n_TINABUR)
        Core.takePhotoOrGallery(this, "", takephoto, resedPhoto, removePhoto, packageManager)
        setMedInterface(KidInformationsShowDialogPhotoClosure(this))
    }



    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio. For example, with
     * maxSize 100, 400x200 has ratio 2 and becomes 100x50, and 200x400 becomes 50x100. A square
     * has ratio 1, takes the second branch and becomes 100x100. toInt truncates, so the short side
     * can lose a fraction of a pixel.
     */
    fun Bitmap.getResizedBitmap(maxSize: Int): Bitmap? {
        val width = this.width
        val height = this.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        var coef = 0
        if (bitmapRatio > 1) {
            coef = maxSize
            val coefHeight = (coef / bitmapRatio).toInt()
            return Bitmap.createScaledBitmap(this, coef, coefHeight, true)
        } else {
            coef = maxSize
            val coefWidth = (coef * bitmapRatio).toInt()
            return Bitmap.createScaledBitmap(this, coefWidth, coef, true)
        }

    }

    /**
     * The lock icon is set on every call but is only visible while the field is disabled.
     */
    private fun enabledField(layout: TextInputLayout, enable: Boolean) {
        layout.isEnabled = enable
        layout.setEndIconDrawable(R.drawable.ic_lock_black_24dp)
        layout.isEndIconVisible = !enable
    }

    /**
     * Fills the form from the given kid. The birthday is turned from yyyy-MM-dd into day, full
     * month name and year, for example "2015-03-07" shows as "07 March 2015" in an English locale.
     * The surname comes from the current user's kid-user entry.
     */
    private fun loadInfoKid(kid: Kid) {
        findViewById<TextInputEditText>(R.id.firstname).setText(kid.firstname)
        findViewById<TextInputEditText>(R.id.lastname).setText(kid.lastname)
        kid.birthday?.let {
            val sd = SimpleDateFormat("yyyy-MM-dd").parse(it)
            findViewById<TextInputEditText>(R.id.birthDay).setText(SimpleDateFormat("dd MMMM yyyy").format(sd))
        }
        findViewById<TextInputEditText>(R.id.surname).setText(kid.getCurrentKidUser(this)?.surname)
    }
}
