/*
 * A two-stage fragment form for adding a person to a kid's tribe. In the first stage only the
 * email is shown, and validate() looks it up with UserPublicInfosQuery; the answer sets exist and
 * currentUserId and switches onlyEmail off. showField() then shows the surname field, plus first
 * and last name when no account was found. In the second stage validate() either links the found
 * user with LinkKidToUserMutation, or first runs InviteUserMutation and links the returned id. A
 * successful link reports to the listener. The flags onlyEmail, exist, currentUserId and newUser
 * carry the state between these asynchronous callbacks.
 */
package com.solvevik.app.bottomSheet.tribe

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.InviteUserMutation
import com.solvevik.app.LinkKidToUserMutation
import com.solvevik.app.R
import com.solvevik.app.UserPublicInfosQuery
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.FirebaseProperties

class AddMember : Fragment() {


    /**
     * kid and callback come from the "kid" and "listener" arguments read in onCreate; either may
     * stay null, which silently skips the link or the success report.
     */
    var kid : Kid? = null
    var callback : AddMemberListener? = null
    lateinit var email_textinput : TextInputLayout
    lateinit var email : TextInputEditText
    lateinit var firstname_textinput : TextInputLayout
    lateinit var firstname : TextInputEditText
    lateinit var lastname_textinput : TextInputLayout
    lateinit var lastname : TextInputEditText
    lateinit var surname_textinput : TextInputLayout
    lateinit var surname : TextInputEditText
    lateinit var viewFlipper : ViewFlipper
    lateinit var valid : MaterialButton
    lateinit var progress : ProgressDialog
    /**
     * newUser is passed to onSuccess; onlyEmail selects the stage; exist and currentUserId hold
     * the result of the email lookup.
     */
    var newUser = false
    var onlyEmail = true
    var exist = false
    var currentUserId : String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.add_member_form, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            kid = (arguments?.getSerializable("kid") as Kid?)
            callback = (arguments?.getSerializable("listener") as AddMemberListener?)
        }
    }

    private fun initViews(view : View) {
        email_textinput = view.findViewById(R.id.email_textinput)
        firstname_textinput = view.findViewById(R.id.firstname_textinput)
        lastname_textinput = view.findViewById(R.id.lastname_textinput)
        surname_textinput = view.findViewById(R.id.surname_textinput)
        email = view.findViewById(R.id.email)
        firstname = view.findViewById(R.id.firstname)
        lastname = view.findViewById(R.id.lastname)
        surname = view.findViewById(R.id.surname)
        valid = view.findViewById(R.id.valid)
        valid.setOnClickListener {
            validate()
        }
        view.findViewById<TextView>(R.id.add_another_person).text = getString(R.string.add_another_person, kid?.firstname)
        // Any email edit returns the form to the email stage and clears the lookup result, so an
        // id found for an earlier address is never linked under a new one.
        onChangeText(email) {
            valid.isEnabled = it.isNotEmpty()
            exist = false
            currentUserId = null
            onlyEmail = true
            showField()
        }
        onChangeText(firstname) {
            checkField()
            surname_textinput.hint = context?.getString(R.string.hint_surname2_edit, kid?.firstname)
        }
        onChangeText(lastname) {
            checkField()
        }
        onChangeText(surname) {
            checkField()
        }
        // progress is only created when a context is attached, and checkEmail, inviteUser and
        // addUserToTribe all use it afterwards.
        context?.let {
            surname_textinput.hint = it.getString(R.string.hint_surname2_edit, kid?.firstname)
            progress = ProgressDialog(it)
        }
        showField()
    }

    private fun onChangeText(editText : TextInputEditText, callback: ((s:String)-> Unit)) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                callback(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun checkField() {
        valid.isEnabled = fieldsIsNotEmpty()
    }

    /**
     * Hidden fields count as filled, and the email must always be non-empty. For example, with
     * exist true, first and last name are GONE, so only the surname and email decide the result.
     */
    fun fieldsIsNotEmpty() : Boolean {
        var firstname = true
        var lastname = true
        var surname = true
        if (firstname_textinput.visibility == View.VISIBLE) {
            firstname = this.firstname.text?.isNotEmpty() ?: false
        }
        if (lastname_textinput.visibility == View.VISIBLE) {
            lastname = this.lastname.text?.isNotEmpty() ?: false
        }
        if (surname_textinput.visibility == View.VISIBLE) {
            surname = this.surname.text?.isNotEmpty() ?: false
        }
        return firstname &&
                lastname &&
                surname &&
                (this.email.text?.isNotEmpty() ?: false)
    }

    // First only the email is asked; once it has been checked, the name fields are shown
    fun showField() {
        if (onlyEmail) {
            email_textinput.isEnabled = true
            firstname_textinput.visibility = View.GONE
            lastname_textinput.visibility = View.GONE
            surname_textinput.visibility = View.GONE
        } else {
            email.isEnabled = false
            // Entering the second stage disables the button until a name-field edit runs
            // checkField and finds the visible fields filled.
            valid.isEnabled = false
            if (exist) {
                firstname_textinput.visibility = View.GONE
                lastname_textinput.visibility = View.GONE
            } else {
                firstname_textinput.visibility = View.VISIBLE
                lastname_textinput.visibility = View.VISIBLE
            }
            surname_textinput.visibility = View.VISIBLE
        }
        // While the email text is locked, a pencil end icon lets the user go back to the email
        // stage. It leaves exist and currentUserId untouched until the email text itself changes.
        email_textinput.run {
            if (!email.isEnabled) {
                endIconMode = TextInputLayout.END_ICON_CUSTOM
                endIconDrawable = context.getDrawable(R.drawable.ic_create_24dp)
                setEndIconOnClickListener {
                    onlyEmail = true
                    showField()
                }
            } else {
                endIconMode = TextInputLayout.END_ICON_NONE
            }
        }
    }

    fun validate() {
        if (onlyEmail) {
            context?.let {
                FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Add_User_Kid_Email)
            }
            checkEmail()
        } else if (!onlyEmail) {
            context?.let {
                FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Add_User_Kid_Complete)
            }
            if (exist) {
                newUser = false
                // The existing account is linked directly; if currentUserId or the kid id is null,
                // nothing happens.
                currentUserId?.let {kid?.id?.let {kidId ->
                    addUserToTribe(it, kidId, surname.text.toString())
                } }
            } else {
                newUser = true
                progress.setTitle(R.string.loading)
                progress.show()
                // The new user is invited first, and the id returned by the invitation is linked
                // to the kid; a null id ends the chain without linking.
                inviteUser("${email.text}", "${firstname.text}", "${lastname.text}") {
                    it?.let { userId ->
                        kid?.id?.let {kidId ->
                            addUserToTribe(userId, kidId, surname.text.toString())
                        }
                    }
                }
            }
        }
    }

    fun addUserToTribe(userId : String, kidId : String, surname : String) {
        progress.setTitle(R.string.loading)
        progress.show()
        context?.let {ctxt ->
            ApolloHelper.callbackMutation(ctxt, LinkKidToUserMutation(kidId, userId, surname), {
                progress.hide()
                // The name reported is the first-name field, or the surname when that field is
                // empty, as on the existing-user path where first name stays hidden.
                callback?.onSuccess("${firstname.text}".ifEmpty { surname }, "${email.text}", newUser)
            }, {
                // On failure the dialog is only hidden; the stage is unchanged, so pressing valid
                // retries the same step.
                progress.hide()
            })
        }
    }

    fun inviteUser(email : String, firstname : String, lastname : String, cb: ((String?) -> Unit)) {
        context?.let {ctxt ->
            ApolloHelper.callbackMutation(ctxt, InviteUserMutation(email, firstname, lastname), { data: InviteUserMutation.Data? ->
                progress.hide()
                val inviteUser = data?.inviteUser()
                // currentUserId also gets the invited id, so a later validate() can reuse it.
                currentUserId = inviteUser?.userPublicInfos()?.userId()
                cb(inviteUser?.userPublicInfos()?.userId())
            }, {
                progress.hide()
            })
        }
    }

    private fun checkEmail() {
        progress.setTitle(R.string.loading)
        progress.show()
        context?.let {ctxt ->
            ApolloHelper.callbackQuery(ctxt, UserPublicInfosQuery("${email.text}"), { data ->
                progress.hide()
                val userId = data?.userPublicInfos()?.userId()
                // exist is true exactly when the query returned a user id; a null id leads to the
                // invite path.
                exist = userId != null
                currentUserId = userId
                // Any answer moves the form to the second stage, and showField redraws it for the
                // new flags.
                onlyEmail = false
                showField()
            }, {
                progress.hide()
            })
        }

    }

    companion object {

        /**
         * The kid and the listener travel as Serializable arguments under the keys that onCreate
         * reads back; Bundle(2) only sizes the bundle for those two entries.
         */
        fun newInstance(kid : Kid?, listener: AddMemberListener) : AddMember {
            val fragment = AddMember()
            val args = Bundle(2).apply {
                putSerializable("kid", kid)
                putSerializable("listener", listener)
            }
            fragment.arguments = args
            return fragment
        }

    }

}
