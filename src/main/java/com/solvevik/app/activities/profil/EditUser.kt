/*
 * Builds the profile-editing screen as three form cards for name, e-mail and password, stacked in
 * the content layout. Each card sits in its own container whose view id equals the section id. The
 * cards are first built from the stored user, then rebuilt on every resume from a whoami query
 * whose result is saved through Core.saveUser; if the query fails, the stored user is used again.
 * emailSended and newEmail link the e-mail section to the reload: while a change is pending,
 * section 2 shows an info card instead of a form.
 */
package com.solvevik.app.activities.profil

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputType
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.WhoamiQuery
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.fragments.settings.Field
import com.solvevik.app.fragments.settings.FormCard
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.User
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

class EditUser : CustomActivity() {

    lateinit var progress: ProgressDialog
    /**
     * When true, section 2 renders as a FormInfo showing newEmail instead of the e-mail form;
     * loadWhoAmI resets it once the server reports that address.
     */
    var emailSended = false
    var newEmail: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_user)
        progress = ProgressDialog(this)

        supportActionBar?.title = getString(R.string.edit_user_title)
        supportActionBar?.setDisplayShowTitleEnabled(true)

        // Renders immediately from the stored user so the form is filled before the network query
        // in onResume returns.
        loadAllEditUserSection(User.getCurrentUser(this))

        findViewById<MaterialButton>(R.id.button).setOnClickListener {
            showPhotoDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume rebuilds all sections from fresh server data, which also picks up a
        // confirmed e-mail change.
        loadWhoAmI(EditUserOnResumeClosure)
    }

    private fun addFragmentToLinear(id: Int, editUserSection: EditUserSection, email: String?) {
        val l = LinearLayout(this)
        l.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        l.id = id
        val content = findViewById<LinearLayout>(R.id.content)
        // Any fragment and container left by an earlier build with the same id are removed first,
        // so repeated rebuilds replace cards instead of stacking duplicates. The removal is
        // committed immediately so it completes before a new fragment is attached to that id.
        supportFragmentManager.findFragmentById(id)?.let { supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss() }
        content.findViewById<android.view.View>(id)?.let { content.removeView(it) }
        content.addView(l)

        // Section 2 is the e-mail section.
        if (editUserSection.id == 2 && emailSended) {
            val description = getString(R.string.email_edit_sended, this.newEmail)
            Core.addFragment(supportFragmentManager, FormInfo(editUserSection.title, description), l.id)
        } else {
            // The title is always set from getString in loadAllEditUserSection, so the non-null
            // assertion holds for these sections.
            Core.addFragment(supportFragmentManager, FormCard(editUserSection.buttontitle, editUserSection.listField,
                    editUserSection.title!!, editUserSection.subtitle, null, editUserSection.callback), l.id)
        }
    }

    fun loadWhoAmI(cb: () -> Unit) {
        ApolloHelper.callbackQuery(this, WhoamiQuery(), {
            val user = it?.whoami()

            // A pending e-mail change stays pending until the server reports the new address
            if (emailSended) {
                // If the server still returns the old address, the flag stays true and the info
                // card remains. Once it returns newEmail, the flag becomes false and the e-mail
                // form comes back.
                emailSended = this.newEmail != user?.email()
            }
            user?.let { Core.saveUser(it) }
            // A null whoami result still rebuilds the sections, with null field values.
            this.loadAllEditUserSection(user = user)
            cb()
        }) {
            loadAllEditUserSection(User.getCurrentUser(this@EditUser))
            cb()
        }
    }

    fun showPhotoDialog() {
        val user = User.getCurrentUser(this)
        Core.takePhotoOrGallery(
            this,
            "",
            getString(R.string.i18n_TEZIKIV),
            getString(R.string.i18n_XOLUNOP),
            getString(R.string.i18n_PECHEJIM),
            this.packageManager
        )
        // The handler for the chosen image is registered after the chooser is launched and
        // receives the user read above.
        setMedInterface(EditUserShowPhotoDialogClosure(this, user))
    }

    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio, which can enlarge
     * small images. For example, 4000x3000 with maxSize 1000 gives a ratio of 1.333, so the result
     * is 1000x750. A square image has a ratio of exactly 1 and takes the else branch, giving
     * maxSize by maxSize.
     */
    fun Bitmap.getResizedBitmap(maxSize: Int): Bitmap {
        var width = this.width
        var height = this.height

        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(this, width, height, true)
    }

    /**
     * Accepts a whoami result, a User or anything else. Null takes the first branch, so every
     * field is null and the no-photo screen view is logged. Any other type leaves the fields as
     * empty strings and loads no avatar.
     */
    fun loadAllEditUserSection(user: Any?) {
        val email: String?
        val firstname: String?
        val lastname: String?
        val id: String?
        if (user == null || user is WhoamiQuery.Whoami) {
            // The cast is to a nullable type, so it also succeeds when user is null.
            user as WhoamiQuery.Whoami?
            firstname = user?.firstname()
            lastname = user?.lastname()
            email = user?.email()
            id = user?.id()
            if (user?.urlToUserAvatar() == null) {
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Info_No_Photo)
            } else {
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Info)
            }
            Core.loadImage(this, "adulte", user?.urlToUserAvatar(), findViewById<ImageView>(R.id.image))
        } else if (user is User) {
            user as User?
            firstname = user?.firstname
            lastname = user?.lastname
            email = user?.email
            id = user?.id
            if (user?.urlToUserAvatar == null) {
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Info_No_Photo)
            } else {
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Info)
            }
            Core.loadImage(this, "adulte", user?.urlToUserAvatar, findViewById<ImageView>(R.id.image))
        } else {
            email = ""
            firstname = ""
            lastname = ""
            id = ""
        }

        // Both updateUser callbacks run on the UI thread and reload whoami, which rebuilds every
        // section, before hiding the loader. Only the second callback also broadcasts reloadUser
        // and shows the updated toast.
        val editUserSection1 = EditUserSection(
            id = 1,
            title = getString(R.string.edit_user_firstname_section),
            subtitle = null,
            buttontitle = getString(R.string.edit_user_firstname_section_button),
            listField = mutableListOf(
                Field("firstname", getString(R.string.hint_firstname_edit), InputType.TYPE_TEXT_VARIATION_PERSON_NAME, false, firstname),
                Field("lastname", getString(R.string.hint_user_edit_lastname), InputType.TYPE_TEXT_VARIATION_PERSON_NAME, false, lastname),
            ),
            callback = { formCard ->
                formCard.showLoader()
                GraphQL().updateUser(
                    this,
                    (this.application as SolveVik).appolo,
                    id,
                    formCard.getField("firstname")?.value,
                    formCard.getField("lastname")?.value,
                    { _, _ ->
                        this.runOnUiThread {
                            loadWhoAmI {
                                formCard.hideLoader()
                            }
                        }
                    },
                    {
                        this.runOnUiThread {
                            loadWhoAmI {
                                sendBroadcast(Intent("reloadUser"))
                                formCard.hideLoader()
                                android.widget.Toast.makeText(
                                    this,
                                    this.getString(R.string.user_updated),
                                    android.widget.Toast.LENGTH_LONG
                                ).show()
                            }

                        }
                    }
                )
            }
        )
        val editUserSection2 = EditUserSection(
            id = 2,
            title = getString(R.string.edit_user_email),
            subtitle = null,
            buttontitle = getString(R.string.edit_user_email_section_button),
            listField = mutableListOf(
                Field("email", getString(R.string.hint_user_edit_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, false, email)
            ),
            callback = EditUserEmailSaveAction(this)
        )

        // The password fields start empty. Only new_password passes true as the fourth Field
        // argument.
        val editUserSection3 = EditUserSection(
            id = 3,
            title = getString(R.string.edit_user_password),
            subtitle = null,
            buttontitle = getString(R.string.edit_user_password_section_button),
            listField = mutableListOf(
                Field("current_password", getString(R.string.current_password), InputType.TYPE_TEXT_VARIATION_PASSWORD),
                Field("new_password", getString(R.string.new_password), InputType.TYPE_TEXT_VARIATION_PASSWORD, true),
                Field("confirm_password", getString(R.string.confirm_password), InputType.TYPE_TEXT_VARIATION_PASSWORD)
            ),
            callback = EditUserPasswordSaveAction(this)
        )
        val editUserSectionList: MutableList<EditUserSection> = mutableListOf(editUserSection1, editUserSection2, editUserSection3)
        // Sections are added in list order, so the cards appear as name, e-mail, password.
        editUserSectionList.forEach { editUserSection -> this.addFragmentToLinear(editUserSection.id, editUserSection, email) }
    }
}
