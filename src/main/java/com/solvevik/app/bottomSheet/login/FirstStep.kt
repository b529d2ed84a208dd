/*
 * Collects an email as the first login step and asks the server whether that address belongs to an
 * account. onCreate reads the arguments that newInstance stored, before onViewCreated calls
 * initViews. initViews binds the views and keeps the button enabled only while the email format
 * check passes. A click runs checkMail, whose query callbacks post back to the main looper to hide
 * the dialog's loader and then either report the account flags to the listener or show a toast.
 */
package com.solvevik.app.bottomSheet.login

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R
import com.solvevik.app.UserPublicInfosQuery
import com.solvevik.app.bottomSheet.CustomBSFragment
import com.solvevik.app.bottomSheet.StepListener
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core

class FirstStep : Fragment() {
    /**
     * Prefill value from the arguments; null when there are no arguments or no "email" entry.
     */
    var email: String? = null

    lateinit var emailInput: TextInputEditText
    lateinit var emailLayout: TextInputLayout
    lateinit var valid: MaterialButton
    /**
     * Dialog and listener are recovered by casting the bundle's serializable entries; the casts
     * are nullable, so a missing key leaves them null, and every use goes through ?.
     */
    var dialog: CustomBSFragment? = null
    var callback: StepListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        email = arguments?.getString("email")
        dialog = arguments?.getSerializable("dialog") as CustomBSFragment?
        callback = arguments?.getSerializable("listener") as StepListener?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(view: View) {
        emailLayout = view.findViewById(R.id.email_textinput)
        emailInput = view.findViewById(R.id.email)
        valid = view.findViewById(R.id.valid)

        emailInput.setText(email)
        // The block passed to Core.onChangeText recomputes the button state after each edit. The
        // call just after it sets the first state for the prefilled email, because setText ran
        // before this block was attached.
        Core.onChangeText(emailInput) {
            valid.isEnabled = verification()
        }
        valid.isEnabled = verification()

        valid.setOnClickListener {
            checkMail()
        }

    }

    fun verification(): Boolean {
        return Core.checkEMailFormat(emailInput.text.toString())
    }

    /**
     * Shows the loader first. The query is sent only when the format check still passes and the
     * fragment has a context. Two lambdas are handed to ApolloHelper.callbackQuery: the first
     * reads userPublicInfos from its result, and the second shows the error toast.
     */
    fun checkMail() {
        dialog?.showLoader()
        if (verification()) {
            // Captured once so that both lambdas use the same Context, and the null check skips
            // the query when the fragment has no host.
            val context = context
            if (context != null) {
                ApolloHelper.callbackQuery(
                    context,
                    UserPublicInfosQuery(emailInput.text.toString()),
                    {
                        val data = it.userPublicInfos()
                        // UI updates go back to the main thread
                        Handler(context.mainLooper).post {
                            dialog?.hideLoader()
                            // Reports exists, confirmed, the email and userId. The email is read
                            // from the field again at this point, so an edit made while the query
                            // was pending is the value that gets reported.
                            callback?.onSuccessStep1(
                                data.exists(),
                                data.confirmed(),
                                emailInput.text.toString(),
                                data.userId()
                            )
                        }
                    },
                    {
                        Handler(context.mainLooper).post {
                            dialog?.hideLoader()
                            // This lambda always shows the bad_credentials message, whatever the
                            // cause of the failure.
                            Toast.makeText(
                                context,
                                context.getString(R.string.bad_credentials),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.first_step_login, container, false)
    }

    companion object {
        /**
         * Packs the three values under the keys that onCreate reads; dialog and listener must be
         * Serializable to pass through putSerializable.
         */
        fun newInstance(
            email: String,
            dialog: CustomBSFragment,
            listener: StepListener
        ): FirstStep {
            return FirstStep().apply {
                arguments = Bundle().apply {
                    putString("email", email)
                    putSerializable("dialog", dialog)
                    putSerializable("listener", listener)
                }
            }
        }
    }
}
