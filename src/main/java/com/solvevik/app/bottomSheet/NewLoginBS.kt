/*
 * A multi-step account bottom sheet that swaps its content fragment by step number: email entry,
 * login, signup, a lost-password notice and an unconfirmed-account notice. The caller's
 * LoginListener travels in the arguments Bundle, is read back in onCreate, and is handed on to the
 * later step fragments. onViewCreated starts at step 1, whose StepListener picks the next step
 * from whether the email exists and is confirmed. Each step logs a screen view and posts the sheet
 * animation.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.view.View

import com.solvevik.app.R
import com.solvevik.app.ReInviteUserMutation
import com.solvevik.app.bottomSheet.login.FirstStep
import com.solvevik.app.bottomSheet.login.InfoAccount
import com.solvevik.app.bottomSheet.login.Login
import com.solvevik.app.bottomSheet.login.Signup
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView
import com.solvevik.app.utils.FirebaseProperties.Companion.logPage

class NewLoginBS  : CustomBSFragment() {

    /**
     * Filled from the arguments in onCreate and passed to the login, signup and info steps, which
     * may receive null.
     */
    var callback : LoginListener? = null

    companion object {
        /**
         * Storing the listener in the arguments lets onCreate read it back, so LoginListener must
         * be Serializable.
         */
        fun newInstance(listener : LoginListener) : NewLoginBS{
            val fragment = NewLoginBS()
            val args = Bundle()
            args.putSerializable("listener", listener)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when there are no arguments or no listener key, because the nullable cast turns a
        // missing value into null instead of throwing.
        callback = this.arguments?.getSerializable("listener") as LoginListener?

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleBS.text = titleBS.context.getString(R.string.login_title)
        // The sheet always opens on the email step with an empty email.
        changeContent(1,"")
    }

    /**
     * Steps run from 1 to 5, and any other num adds no fragment but still runs the animation. Only
     * step 5 uses id.
     */
    fun changeContent(num : Int, email: String, id: String? = null) {

        when (num) {
            1 -> {
                context?.logPage(ScreenView.Account_Email)
                addFragmentToContent(FirstStep.newInstance(email, this, object :
                    StepListener {
                    override fun onSuccessStep1(exist: Boolean, isConfirmed: Boolean, email : String, id: String?) {
                        // For example, exist=true with isConfirmed=false goes to step 5, and
                        // exist=false goes to signup (3) whatever isConfirmed is.
                        if (exist && isConfirmed) {
                            changeContent(2, email, id)
                        }  else {
                            if (exist && !isConfirmed) {
                                changeContent(5, email, id)
                            }
                            else {
                                changeContent(3, email, id)
                            }
                        }
                    }
                }))
            }

            2 -> {
                context?.logPage(ScreenView.Account_Login)
                addFragmentToContent(
                    Login.newInstance(
                        email,
                        this,
                        callback
                    )
                )
            }

            3 -> {
                context?.logPage(ScreenView.Account_Signup)
                addFragmentToContent(
                    Signup.newInstance(
                        email,
                        this,
                        callback
                    )
                )
            }
            4 -> {
                context?.logPage(ScreenView.Account_LostPassWord)
                // This step reuses InfoAccount with lost-password text, and step 5 shows the same
                // fragment with finalize text.
                var message =  getString(R.string.lost_password_email_sent)
                var buttonText = getString(R.string.lost_password_email_sent_btn)
                addFragmentToContent(
                    InfoAccount.newInstance(
                        email, message, buttonText,
                        this,
                        callback
                    )
                )
            }

            5 -> {
                context?.logPage(ScreenView.Account_Finalize)

                // Account exists but is not confirmed: resend the invitation
                context?.run {
                    // When id is null no re-invite is sent, but the notice below is still shown,
                    // and the empty callback does nothing with the mutation result.
                    if (id != null) {
                        ApolloHelper.callbackMutation(
                            this,
                            ReInviteUserMutation(id)
                        , {

                        })
                    }
                }
                var message =  getString(R.string.finalize_email_sent)
                var buttonText = getString(R.string.finalize_email_sent_btn)
                addFragmentToContent(
                    InfoAccount.newInstance(
                        email, message, buttonText,
                        this,
                        callback
                    )
                )
            }
        }
        // The animation is posted to the view's message queue, and it is skipped when the view is
        // null.
        view?.post {
            anim()
        }
    }
}
