/*
 * Drives the supervisor step of adding a kid as a two-mode form: mode 0 asks only for an email,
 * and mode 1 locks that email and adds first and last name fields. The next button calls valid(),
 * which in mode 0 looks up a kid by the first name in result plus the typed email, and in mode 1
 * sends an invitation, first showing a login sheet when Core.isConnected is false. Each lookup,
 * invite, user check, creation or linking method enqueues one GraphQL request and hands its
 * outcome to a helper class built with this fragment. These methods read the text fields directly,
 * so they need initViews to have run.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.InviteUserMutation
import com.solvevik.app.KidPublicInfosQuery
import com.solvevik.app.R
import com.solvevik.app.UserPublicInfosQuery
import com.solvevik.app.bottomSheet.AddKidBS
import com.solvevik.app.bottomSheet.LoginListener
import com.solvevik.app.bottomSheet.MatchingPositiveBS
import com.solvevik.app.bottomSheet.NewLoginBS
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

/**
 * result supplies the kid's first name and surname used in every request. currentDialog gets
 * anim() after each mode switch and showLoader() before linking.
 */
class EmailSupervisor(var result: CreateKid.ResultCreateKid? = null, var currentDialog: AddKidBS? = null, var callbackSuccessKid: ((Kid) -> Unit)? = null) : Fragment() {
    // 0: supervisor email entry, 1: supervisor first and last name entry
    var currentMode = -1
    var graphQL = GraphQL()
    lateinit var email: TextInputEditText
    lateinit var emailLayout: TextInputLayout
    lateinit var firstnameLayout: TextInputLayout
    lateinit var firstname: TextInputEditText
    lateinit var lastnameLayout: TextInputLayout
    lateinit var lastname: TextInputEditText
    lateinit var description: TextView
    lateinit var button: MaterialButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.supervisor_email, container, false)
    }

    private fun initViews(view: View) {
        emailLayout = view.findViewById(R.id.emailLayout)
        email = view.findViewById(R.id.email)
        firstnameLayout = view.findViewById(R.id.firstnameLayout)
        firstname = view.findViewById(R.id.firstname)
        lastnameLayout = view.findViewById(R.id.lastnameLayout)
        lastname = view.findViewById(R.id.lastname)
        description = view.findViewById(R.id.desc)
        button = view.findViewById(R.id.next)
        // Without a context, the description, click listener and first mode are never set, so
        // currentMode stays -1 and valid() does nothing.
        context?.let {
            description.text = it.getString(R.string.supervisor_email_info, result?.firstname)
            button.isEnabled = false
            button.setOnClickListener{ valid() }
            showFormByMode(0)
        }
    }

    fun showFormByMode(mode: Int) {
        // Repeating the current mode returns here, so change listeners are not attached again and
        // anim() is not replayed.
        if (mode == currentMode)
            return
        currentMode = mode
        when(mode) {
            0 -> {
                context?.let { context -> FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Create_Kid_By_Supervisor_Email) }
                firstnameLayout.visibility = View.GONE
                lastnameLayout.visibility = View.GONE
                Core.onChangeText(email) {
                    val email = email.text.toString()
                    button.isEnabled = email.isNotEmpty() && Core.checkEMailFormat(email)
                }
            }
            1 -> {
                context?.let { context -> FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Create_Kid_By_Supervisor_More_Info) }
                // The email is locked so the names are entered against a fixed address. The button
                // stays off until checkIfValid sees both names.
                button.isEnabled = false
                email.isEnabled = false
                firstnameLayout.visibility = View.VISIBLE
                lastnameLayout.visibility = View.VISIBLE
                Core.onChangeText(firstname) { checkIfValid() }
                Core.onChangeText(lastname) { checkIfValid() }
            }
        }
        // This branch follows email.isEnabled, not the mode. Mode 0 never re-enables the field, so
        // once mode 1 has disabled it the custom end icon and EmailSupervisorEditEmailListener
        // stay in place until the field is enabled again.
        if (!email.isEnabled) {
            with (emailLayout) {
                endIconMode = TextInputLayout.END_ICON_CUSTOM
                endIconDrawable = context.getDrawable(R.drawable.ic_create_24dp)
                setEndIconOnClickListener(EmailSupervisorEditEmailListener(this, this@EmailSupervisor))
            }
        } else emailLayout.endIconMode = TextInputLayout.END_ICON_NONE
        // Runs after the visibility changes so the hosting sheet can react to the new layout
        // height.
        currentDialog?.anim()
    }
    /**
     * Only emptiness is checked, so a single space in each field counts as valid and enables the
     * button.
     */
    fun checkIfValid(): Boolean {
        val valid = firstname.text.toString().isNotEmpty() && lastname.text.toString().isNotEmpty()
        button.isEnabled = valid
        return valid
    }

    /**
     * With currentMode still -1, as when initViews had no context, the else branch makes a click
     * do nothing.
     */
    fun valid() {
        context?.let { context ->
            when(currentMode) {
                0 -> findKid(context, EmailSupervisorKidSearchHandler(context, this))
                1 -> {
                    // When offline, the invite is not sent here. The login sheet receives
                    // EmailSupervisorInviteAfterLoginListener instead.
                    if (Core.isConnected(context))
                        inviteUser(context, EmailSupervisorUserInvited(context, this))
                    else activity?.apply { NewLoginBS.newInstance(EmailSupervisorInviteAfterLoginListener(context, this@EmailSupervisor)).show(supportFragmentManager, NewLoginBS::class.java.simpleName) }
                }
                else -> {}
            }
        }
    }

    /**
     * If result, its firstname or the Apollo client is null, nothing is enqueued and callback is
     * never called.
     */
    fun findKid(context: Context, callback: (KidPublicInfosQuery.KidPublicInfos?) -> Unit) {
        result?.let { result ->
            result.firstname?.let {firstname->
                Core.getApollo(context)?.query(KidPublicInfosQuery(firstname, email.text.toString()))?.enqueue(EmailSupervisorFindKidCallback(this, context, callback))
            }
        }
    }

    /**
     * All three fields are sent as typed, without trimming, so stray spaces reach the mutation.
     */
    fun inviteUser(context: Context, callback: (String) -> Unit) {
        Core.getApollo(context)?.mutate(InviteUserMutation(email.text.toString(), firstname.text.toString(), lastname.text.toString()))?.enqueue(EmailSupervisorInviteUserClosure(context, callback))
    }

    /**
     * Needs both firstname and surname from result, otherwise no request is made. The success
     * callback is EmailSupervisorOfferKidActivation rather than callbackSuccessKid.
     */
    fun createKidWithoutSupervisor(context: Context, supervisorId:String) {
        result?.let { result ->
            result.firstname?.let { firstname ->
                result.surname?.let { surname ->
                    createKidWithoutSupervisor(context, firstname, surname, supervisorId, EmailSupervisorOfferKidActivation(firstname, this@EmailSupervisor, context, supervisorId))
                }
            }
        }
    }

    /**
     * The loader is shown before the connectivity check, so it stays up while the login sheet is
     * open.
     */
    internal fun linkKidToMe(find: KidPublicInfosQuery.KidPublicInfos) {
        currentDialog?.showLoader()
        context?.let { context ->
            if (Core.isConnected(context))
                linkKidToMeGraphQl(find)
            else activity?.let { activity -> NewLoginBS.newInstance(object : LoginListener {
                override fun onSuccess() {
                    // The "reloadUser" broadcast goes out before linking, once login has
                    // succeeded.
                    this@EmailSupervisor.activity?.sendBroadcast(Intent("reloadUser"))
                    linkKidToMeGraphQl(find)
                }
            }).show(activity.supportFragmentManager, MatchingPositiveBS::class.simpleName) }
        }
    }
    /**
     * The surname comes from result and may be null. Failure and success go to separate helper
     * classes that receive find.
     */
    fun linkKidToMeGraphQl(find: KidPublicInfosQuery.KidPublicInfos) {
        context?.let { context ->
            graphQL.linkKidToMe(context, Core.getApollo(context), find.kidId(), result?.surname, EmailSupervisorKidLinkFailed(context, this, find), EmailSupervisorKidLinked(context, this, find))
        }
    }
    /**
     * Failure and success are both routed through helper classes holding this fragment.
     * callbackSuccess is wrapped by EmailSupervisorKidCreated.
     */
    fun createKidWithoutSupervisor(context: Context, firstname: String, surname: String, supervisorId: String, callbackSuccess: (Kid) -> Unit) {
        graphQL.createKidForSupervisor(context, Core.getApollo(context), firstname, surname, supervisorId, EmailSupervisorKidCreationFailed(this, context), EmailSupervisorKidCreated(this@EmailSupervisor, context, callbackSuccess))
    }
    /**
     * The lookup uses only the typed email. The helper receives this fragment and forwards a
     * nullable String to callback.
     */
    fun checkUserExist(context: Context, callback: (String?) -> Unit) {
        Core.getApollo(context)?.query(UserPublicInfosQuery(email.text.toString()))?.enqueue(EmailSupervisorCheckUserExistClosure(this, context, callback))
    }
}
