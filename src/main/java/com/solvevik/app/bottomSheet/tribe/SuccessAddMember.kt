/*
 * Shows a confirmation screen after a member is added, with a button to share an invitation and a
 * button to continue. The init block copies the kid, user name and email into the fragment
 * arguments, and onCreate reads them back into the properties before any view exists. Once the
 * layout is inflated, onViewCreated calls initViews, which binds the three lateinit views and
 * fills in their text. The share button builds a plain-text send intent from the email, the kid's
 * first name, the app's web base URL and the user name. The continue button hands control back
 * through the optional callback.
 */
package com.solvevik.app.bottomSheet.tribe

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.content.Kid

class SuccessAddMember(
    var kid: Kid? = null,
    var userName:String? = null,
    var emailUser:String? = null,
    var newUser:Boolean? = null,
    var callback: (() -> Unit)? = null
): Fragment() {

    init {
        // Kept in the arguments, so a fragment that the system rebuilds after a rotation still shows them
        arguments = Bundle(3).apply {
            // Kid has to be Serializable for this call, and onCreate casts the value back to it.
            putSerializable("kid", kid)
            putString("userName", userName)
            putString("emailUser", emailUser)
        }
    }

    lateinit var desc:TextView
    lateinit var contact: MaterialButton
    lateinit var next: MaterialButton
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.success_add_member, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nullable cast gives null when the argument is missing, so no exception is thrown.
        kid = arguments?.getSerializable("kid") as Kid?
        userName = arguments?.getString("userName")
        emailUser = arguments?.getString("emailUser")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * The lateinit views are only assigned here, so touching them before onViewCreated throws.
     */
    fun initViews(v:View) {
        desc = v.findViewById(R.id.desc)
        contact = v.findViewById(R.id.contact)
        next = v.findViewById(R.id.next)
        // When the fragment is detached, context is null and no text or click listeners are set.
        context?.apply {
            desc.text = this.getString(R.string.success_add_member)
            contact.text = this.getString(R.string.inform, userName)
            contact.setOnClickListener {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                // The argument order must match the placeholders in the string resource; a null
                // email, name or kid first name is formatted as the text "null".
                sharingIntent.putExtra(Intent.EXTRA_TEXT, this@SuccessAddMember.getString(R.string.success_add_member_text_shared_new_user,
                    emailUser,
                    kid?.firstname,
                    (applicationContext as SolveVik).basUrlWebApp,
                    userName
                ))
                this.startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.share_using)))
            }
            next.setOnClickListener {
                // With no callback set, tapping the button does nothing.
                callback?.invoke()
            }
        }

    }
}
