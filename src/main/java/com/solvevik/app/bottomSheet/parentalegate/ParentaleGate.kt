/*
 * Asks the adult to pass one of three checks (fingerprint, challenge or password) and, on success,
 * tells the host activity and closes the surrounding sheet. onViewCreated builds one callback that
 * each child check fragment reports "success" or "failed" to. startDialog picks the first mode,
 * and setMode swaps the child fragment into content, sets the parent sheet's title and rewires the
 * two option buttons. On failure, failed moves to a fallback mode based on currentMode and
 * connectivity. The parent fragment must be a CustomBSFragment, because it is cast for the title,
 * the animation and dismissal.
 */
package com.solvevik.app.bottomSheet.parentalegate

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.bottomSheet.CustomBSFragment
import com.solvevik.app.bottomSheet.ParentalGateListener
import com.solvevik.app.utils.Core

class ParentaleGate : Fragment() {
    lateinit var content: LinearLayout
    lateinit var optionText: TextView
    lateinit var btnOption1: MaterialButton
    lateinit var btnOption2: MaterialButton
    /**
     * Set only in startDialog, when fingerprint hardware with enrolled fingerprints is found;
     * initMode reads it to show or hide btnOption1 in every mode.
     */
    var isHardwareDetected = false
    // 1 = fingerprint, 2 = challenge, 3 = password
    var currentMode : Int? = null
    lateinit var listener: ParentalGateListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Casting here makes a host that lacks ParentalGateListener fail at attach time with a
            // clear message, rather than later when success is reported.
            listener = activity as ParentalGateListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ParentalGateListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Declared before it is assigned so the lambda can refer to itself: on "failed" it hands
        // itself to failed, so later modes report through the same callback. Any other string is
        // ignored.
        var cb : ((String) -> Unit)? = null
        cb = {
            when (it) {
                "success" -> {
                    listener.ParentalGateSuccess()
                    (parentFragment as CustomBSFragment).dismiss()
                }
                "failed" -> cb?.let { it1 -> failed(it1) }
            }
        }
        startDialog(cb)
    }

    fun initViews(view: View) {
        content = view.findViewById(R.id.content)
        btnOption1 = view.findViewById(R.id.btn_option1)
        btnOption2 = view.findViewById(R.id.btn_option2)
        optionText = view.findViewById(R.id.other_option_text)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_parentalgate, container, false)
    }
    /**
     * On API 23+ with usable fingerprint hardware this starts in mode 1; with no manager, no
     * hardware or no enrolled fingerprints, or if anything throws, it starts in mode 2; below API
     * 23 it starts in mode 3. The other-options text is hidden when offline on every path except
     * mode 1. Nothing happens if the fragment has no context.
     */
    fun startDialog(callback: (String) -> Unit) {
        context?.let { ctx->
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val fingerprintManager = context?.getSystemService("fingerprint") as? FingerprintManager
                    if (fingerprintManager == null ||
                        !fingerprintManager.isHardwareDetected ||
                        !fingerprintManager.hasEnrolledFingerprints()
                    ) {
                        if(!Core.isConnected(ctx)) optionText.visibility = View.GONE
                        setMode(2, callback)
                        return
                    }
                    isHardwareDetected = true
                    setMode(1, callback)
                    return
                }
                setMode(3, callback)
                if(!Core.isConnected(ctx)) optionText.visibility = View.GONE
            } catch (e:Exception) {
                if(!Core.isConnected(ctx)) optionText.visibility = View.GONE
                setMode(2, callback)
            }
        }
    }
    /**
     * initMode runs first and hides btnOption2, so in modes 1 and 2 the password button reappears
     * only when online, while mode 3 shows it unconditionally. Each button click calls setMode
     * again with the same callback.
     */
    fun setMode(mode: Int, callback: (String) -> Unit) {
        currentMode = mode
        initMode()
        when (mode) {
            1 -> {
                (parentFragment as CustomBSFragment).titleBS.text = getString(R.string.title_parental_gate_fingerprint)
                btnOption1.text = context?.getString(R.string.fingerprint_resolve_challenge)
                btnOption1.setOnClickListener { setMode(2, callback) }
                optionText.text = context?.getString(R.string.fingerprint_other_options)
                addFragmentToContent(Fingerprint(callback))
                context?.let {
                    if(Core.isConnected(it)) {
                        btnOption2.setOnClickListener { setMode(3, callback) }
                        btnOption2.text =
                            context?.getString(R.string.fingerprint_enter_password)
                        btnOption2.visibility = View.VISIBLE
                    }
                }
            }
            2 -> {
                (parentFragment as CustomBSFragment).titleBS.text = getString(R.string.title_parental_gate_challenge)
                optionText.text = context?.getString(R.string.challenge_other_options)
                btnOption1.text = context?.getString(R.string.challenge_resolve_fingerprint, context?.getString(R.string.i18n_FOPESSEV))
                btnOption1.setOnClickListener { setMode(1, callback) }
                addFragmentToContent(Challenge(callback))
                context?.let {
                    if(Core.isConnected(it)) {
                        btnOption2.setOnClickListener { setMode(3, callback) }
                        btnOption2.text = context?.getString(R.string.challenge_enter_password)
                        btnOption2.visibility = View.VISIBLE
                    }
                }
            }
            3 -> {
                (parentFragment as CustomBSFragment).titleBS.text = getString(R.string.title_parental_gate_code)
                addFragmentToContent(PasswordParentaleGate(callback, (parentFragment as CustomBSFragment)))
                optionText.text = context?.getString(R.string.password_other_options)
                btnOption1.text = context?.getString(R.string.password_resolve_fingerprint, context?.getString(R.string.i18n_FOPESSEV))
                btnOption1.setOnClickListener { setMode(1, callback) }
                btnOption2.text = context?.getString(R.string.password_resolve_challenge)
                btnOption2.setOnClickListener { setMode(2, callback) }
                btnOption2.visibility = View.VISIBLE
            }
        }
    }
    fun initMode() {
        // Posted to the view's message queue, so the parent's animation runs after the current
        // changes instead of during them.
        view?.post {
            (parentFragment as CustomBSFragment).anim()
        }
        btnOption1.visibility = if (isHardwareDetected) View.VISIBLE else View.GONE
        btnOption2.visibility = View.GONE
    }
    fun addFragmentToContent(fragment: Fragment) {
        // Uses the child fragment manager, so the check fragment is tied to this fragment's
        // lifecycle and to the content container.
        Core.addFragment(childFragmentManager,
            fragment,
            content.id)
    }

    /**
     * Example traces: a failed password drops to challenge; a failed fingerprint goes to password
     * when online and to challenge when offline; a failed challenge shows a toast and dismisses
     * the sheet without calling the listener. If currentMode is null, nothing happens.
     */
    fun failed(callback: (String) -> Unit) {
        when(currentMode) {
            3 -> setMode(2, callback)
            1 -> if(context?.let { Core.isConnected(it) } == true) { setMode(3, callback) } else setMode(2, callback)
            2 -> {
                Toast.makeText(context, context?.getString(R.string.i18n_ZIRISSEF), Toast.LENGTH_LONG).show()
                (parentFragment as CustomBSFragment).dismiss()
            }
        }
    }

    companion object {
        /**
         * Returns a new instance with no arguments; all setup happens in the lifecycle methods
         * above.
         */
        fun newInstance(): ParentaleGate {
            return ParentaleGate()
        }
    }
}
