/*
 * Shows the final welcome screen and adapts its wording to whether the device has an enrolled
 * fingerprint. onCreateView inflates the layout. onViewCreated then binds the views, sets the
 * status bar colour and runs the fingerprint check. The button opens ParentaleGateBSNew as a child
 * dialog.
 */
package com.solvevik.app.fragments.welcome

import android.content.Context
import android.graphics.Color
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.bottomSheet.ParentaleGateBSNew
import com.solvevik.app.utils.Core.Companion.setSafeOnClickListener

class LastWelcome : Fragment() {

    /**
     * These are assigned in initViews, so reading them before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: TextView
    lateinit var desc: TextView
    lateinit var desc2: TextView

    lateinit var button: MaterialButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        activity?.window?.statusBarColor = Color.parseColor("#acd9d4")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.last_welcome, container, false)
    }

    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        title = view.findViewById(R.id.title)
        desc = view.findViewById(R.id.desc)
        desc2 = view.findViewById(R.id.desc2)

        context?.let {
            // Texts depend on whether the device has an enrolled fingerprint
            var hasFingerPrint = false
            // hasFingerPrint stays false below API M, when no manager is returned, or when this
            // block throws, because the catch is empty.
            try {
                val fingerprintManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context?.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
                } else null

                // Both conditions must hold, so hardware with no enrolled fingerprint still counts
                // as no fingerprint.
                if (fingerprintManager?.isHardwareDetected == true && fingerprintManager.hasEnrolledFingerprints()) {
                    hasFingerPrint = true
                }
            } catch (e: Exception) {}

            // Without a fingerprint, desc2 keeps the text set in the layout.
            if (hasFingerPrint) {
                desc2.text = it.getString(R.string.welcome_text2_challenge, it.getString(R.string.i18n_FOPESSEV))
            }

            button.text = it.getString(if (hasFingerPrint) R.string.begin else R.string.begin_challenge)

            // The dialog is shown through childFragmentManager under the tag "parentaleGate", so
            // it belongs to this fragment.
            button.setSafeOnClickListener {
                ParentaleGateBSNew().show(childFragmentManager, "parentaleGate")
            }
        }
    }

}
