/*
 * Shows a keyboard challenge as a fragment: onCreateView inflates the layout, and onViewCreated
 * then wires the keyboard. Once wired, it logs a page view and passes the keyboard's outcome to
 * the optional callback as the string "success" or "failed". If no callback is set, results are
 * dropped.
 */
package com.solvevik.app.bottomSheet.parentalegate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media.R
import com.solvevik.app.bottomSheet.ChallengeInterface
import com.solvevik.app.component.ChallengeKeyboard
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView
import com.solvevik.app.utils.FirebaseProperties.Companion.logPage

class Challenge(var callback: ((String) -> Unit)? = null) : Fragment() {

    lateinit var title: TextView
    lateinit var keyboard: ChallengeKeyboard


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }


    fun initViews(view: View) {
        title = view.findViewById(R.id.title)
        keyboard = view.findViewById(com.solvevik.app.R.id.challenge_keyboard)
        // The page log and the keyboard listener are set only while the fragment has a context.
        // Without one, the keyboard gets no listener, so no result ever reaches the callback.
        context?.run {
            logPage(this, ScreenView.PG_Challenge)


            keyboard.challengeInterface = (object : ChallengeInterface {
                override fun onSuccess() {
                    callback?.invoke("success")
                }

                override fun onFailed() {
                    callback?.invoke("failed")
                }

            })

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.solvevik.app.R.layout.bottom_sheet_challenge, container, false)
    }
}
