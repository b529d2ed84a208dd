/*
 * Builds a help screen of three question sections followed by a contact form, each placed in its
 * own dynamically created LinearLayout under R.id.main. onCreate sets the layout, logs the page
 * view, wraps each section's title and Question list in an FAQItem holding an FAQAdapter, and
 * inserts them into containers with ids 1, 2 and 3. The form always goes into container id 4. When
 * the device is connected, adding the form waits for the callback passed to loadWhoAmI, so the
 * name and email fields can be filled from the user it receives.
 */
package com.solvevik.app.activities.profil

import android.os.Bundle
import android.text.InputType
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.solvevik.app.R
import com.solvevik.app.WhoamiQuery
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.fragments.settings.EnumTextField
import com.solvevik.app.fragments.settings.Field
import com.solvevik.app.fragments.settings.FormCard
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import org.json.JSONObject

class FAQ : CustomActivity() {

    /**
     * One question and its answer text; every Question built in onCreate leaves expanded at its
     * default of false.
     */
    class Question(
        var title: String,
        var text : String,
        var expanded: Boolean = false
    )

    class TechnicalInfos(
        var versionApi: Int,
        var model: String,
        var os: String,
        var language: String) {
        /**
         * Serializes the four properties into a JSON string; if any put throws, the remaining keys
         * are skipped and whatever was added so far is still returned.
         */
        fun toJSON(): String {

            val js = JSONObject()

            try {
                js.put("versionApi", this.versionApi)
                js.put("model", this.model)
                js.put("os", this.os)
                js.put("language", this.language)
            }catch (ignored: Exception) {}

            return js.toString()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before addFragmentToLinear, which looks up R.id.main in this layout.
        setContentView(R.layout.faq)

        supportActionBar?.title = getString(R.string.faq_title)
        supportActionBar?.setDisplayShowTitleEnabled(true)

        FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Help)

        // List order fixes screen order, because each section's container id comes from its index.
        val listSection = mutableListOf(

            FAQItem(getString(R.string.i18n_DOFANAZ),FAQAdapter(listOf(
                Question(getString(R.string.i18n_CHUTOJOM), getString(R.string.i18n_ZIMERAD)),
                Question(getString(R.string.i18n_RUKEJAB), getString(R.string.i18n_DUDALUF)),
                Question(getString(R.string.i18n_VAVIVEF), getString(R.string.i18n_RUFELOD)),
                Question(getString(R.string.i18n_FALIJUM), getString(R.string.i18n_VORUFAB)),
                Question(getString(R.string.i18n_PUBIKID), getString(R.string.i18n_CHUBAJOD)),
                Question(getString(R.string.i18n_KABOFOV), getString(R.string.i18n_DIPOROP)),
                Question(getString(R.string.i18n_JUFEFIT), getString(R.string.i18n_RALUMUT))
                ), this)),

            FAQItem(getString(R.string.i18n_JUXISSIN), FAQAdapter(listOf(
                Question(getString(R.string.i18n_ZIBUBER), getString(R.string.i18n_CHOVOMEK)),
                Question(getString(R.string.i18n_TEKODOX), getString(R.string.i18n_SSOFEPESS)),
                Question(getString(R.string.i18n_SSEXIRAN), getString(R.string.i18n_PUREXAR)),
                Question(getString(R.string.i18n_TATERUX), getString(R.string.i18n_TEXURIB)),
                Question(getString(R.string.i18n_LIVOJUX), getString(R.string.i18n_LATADOZ)),
                Question(getString(R.string.i18n_JAZIBUX), getString(R.string.i18n_VAPUPAN)),
                Question(getString(R.string.i18n_TOZUPOJ), getString(R.string.i18n_ZAZADIM)),
                Question(getString(R.string.i18n_MIFONAT), getString(R.string.i18n_VUMUMUJ)),
                Question(getString(R.string.i18n_VERUCHOX), getString(R.string.i18n_BIMORIL)),
                Question(getString(R.string.i18n_MEPOSSOP), getString(R.string.i18n_XUZELEJ)),
                Question(getString(R.string.i18n_DACHUNAF), getString(R.string.i18n_VIBINEP)),
                Question(getString(R.string.i18n_SSOCHAXEV), getString(R.string.i18n_CHIBIXOP)),
                Question(getString(R.string.i18n_DITAKEV), getString(R.string.i18n_FUXISSOL)),
                Question(getString(R.string.i18n_ROCHUPEX), getString(R.string.i18n_NEMOFUF)),
                Question(getString(R.string.i18n_CHAMOZEJ), getString(R.string.i18n_CHUROFAK)),
                Question(getString(R.string.i18n_VULUKUR), getString(R.string.i18n_FEMABEJ)),
                Question(getString(R.string.i18n_BUXOPEF), getString(R.string.i18n_FORENET)),
                Question(getString(R.string.i18n_RUTUMOL), getString(R.string.i18n_BATETAZ))
            ), this)),

            FAQItem(getString(R.string.i18n_KINOJUV), FAQAdapter(listOf(
                Question(getString(R.string.i18n_BUCHODUT), getString(R.string.i18n_RIMURIV)),
                Question(getString(R.string.i18n_FUJEZEX), getString(R.string.i18n_BOXEVIV)),
                Question(getString(R.string.i18n_TELUCHEP), getString(R.string.i18n_SSISSESSEX)),
                Question(getString(R.string.i18n_PIZOLOCH), getString(R.string.i18n_VABAKESS)),
                Question(getString(R.string.i18n_VAVEFOF), getString(R.string.i18n_RAFATEV))
            ), this))

        )

        // index + 1 yields container ids 1, 2 and 3, leaving 4 free for the form added afterwards.
        listSection.forEachIndexed { index, item ->
            run {
                addFragmentToLinear(index + 1, item)
            }
        }

        // When offline no query is sent, so the form is added at once with no user and its name
        // and email fields start empty.
        if (Core.isConnected(this@FAQ)) {
            loadWhoAmI { whoami ->

                addForm(whoami)

            }
        } else {
            addForm(null)
        }

    }

    /**
     * Joins first and last name with one space, for example "A" and "B" give "A B"; a null
     * receiver gives "".
     */
    fun WhoamiQuery.Whoami?.getName(): String {
        if (this !== null) {
            return  firstname() + " " + lastname()
        }
        return ""
    }

    /**
     * Builds the contact form card. Name and email are prefilled only when a user is given, and
     * their last argument is true exactly when no user is known. Phone and comment always start as
     * "". FAQAddFormFormClosure receives this activity.
     */
    fun addForm(whoami: WhoamiQuery.Whoami?) {

        val form = FormCard(
            getString(R.string.faq_valid), mutableListOf(
                Field("name", getString(R.string.hint_firstname_and_name), InputType.TYPE_TEXT_VARIATION_PERSON_NAME, false, if (whoami != null) whoami.getName() else null, EnumTextField.TEXTFIELD, whoami == null),
                Field("email", getString(R.string.hint_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, false, if (whoami !== null) whoami.email() else null, EnumTextField.TEXTFIELD, whoami == null),
                Field("phone", getString(R.string.hint_phone), InputType.TYPE_CLASS_PHONE, false, "", EnumTextField.TEXTFIELD, true, false),
                Field("comment", getString(R.string.hint_comment_contact), InputType.TYPE_TEXT_FLAG_MULTI_LINE, false, "", EnumTextField.TEXTAREA)
            ), getString(R.string.faq_question_title), null, getString(R.string.faq_question_legende), FAQAddFormFormClosure(this) )

        // If container 4 already exists, the form goes into it rather than appending a second
        // container with the same id.
        if (findViewById<LinearLayout>(4) != null) {
            Core.addFragment(supportFragmentManager, form, 4)
        } else {
            addFragmentToLinear(4, form)
        }

    }

    /**
     * The same callback is wrapped for both the success and failure handlers, so callers such as
     * onCreate do the same follow-up work either way.
     */
    fun loadWhoAmI(cb: (WhoamiQuery.Whoami?) -> Unit) {

        ApolloHelper.callbackQuery(this@FAQ, WhoamiQuery(), FAQWhoAmILoaded(cb), FAQWhoAmIFailed(cb))

    }

    /**
     * Appends a full-width, wrap-content container to R.id.main and places the fragment in it, so
     * call order sets vertical order.
     */
    private fun addFragmentToLinear(viewId: Int, fragment: Fragment) {
        val linear = LinearLayout(this)
        linear.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // The fragment is attached by this numeric id, so each container needs a distinct id that
        // matches the one later checked in addForm.
        linear.id = viewId

        findViewById<LinearLayout>(R.id.main).addView(linear)

        // Put the fragment into the newly added container
        Core.addFragment(supportFragmentManager, fragment, linear.id)
    }
}
