/*
 * Runs a biometric prompt inside a fragment and reports the outcome through an optional string
 * callback. After the view is created, it logs a page view and, given a context, builds a
 * BiometricManager that starts the prompt with the biometricCallback object. That object reports
 * "success" for a successful authentication, and "failed" for unsupported, unavailable,
 * unpermitted, internal-error, failed or cancelled outcomes. The manager is kept in a field so
 * onDetach can cancel the pending prompt.
 */
package com.solvevik.app.bottomSheet.parentalegate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media.R
import com.solvevik.app.fingerprint.BiometricCallback
import com.solvevik.app.fingerprint.BiometricManager
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView
import com.solvevik.app.utils.FirebaseProperties.Companion.logPage

class Fingerprint(var callback: ((String) -> Unit)? = null) : Fragment() {

    lateinit var title: TextView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }


    fun initViews(view: View) {
        title = view.findViewById(R.id.title)
        context?.run {
            logPage(this, ScreenView.PG_Biometrique)
            startFingerprint(this)
        }
    }

    /*
        * Cette methode fais appel à un fichier specific gerant l'accès à l'utilisation de la biométrie
       * */

    var biometricManager: BiometricManager? = null
    fun startFingerprint(context: Context) {
        if (biometricCallback != null) {
            // Each call creates a new manager and overwrites the field, so onDetach can cancel
            // only the latest prompt.
            biometricManager = BiometricManager(context)
            biometricManager?.displayBiometricPromptV23(biometricCallback)
        }
    }

    /**
     * The callback property is read when each event fires, so a callback assigned after the
     * fragment is built still receives results.
     */
    var biometricCallback: BiometricCallback = object : BiometricCallback {

        override fun onSdkVersionNotSupported() {}
        override fun onBiometricAuthenticationNotSupported() {
            callback?.invoke("failed")
        }

        override fun onBiometricAuthenticationNotAvailable() {
            callback?.invoke("failed")
        }

        override fun onBiometricAuthenticationPermissionNotGranted() {
            callback?.invoke("failed")
        }

        override fun onBiometricAuthenticationInternalError(error: String) {
            callback?.invoke("failed")
        }
        override fun onAuthenticationFailed() {
            callback?.invoke("failed")
        }

        override fun onAuthenticationCancelled() {
            callback?.invoke("failed")
        }

        override fun onAuthenticationSuccessful() {
            callback?.invoke("success")
        }

        override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {}
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {}
    }


    override fun onDetach() {
        super.onDetach()
        // Cancelling here stops the prompt from outliving the fragment. The null-safe calls skip
        // this when no prompt was started.
        biometricManager?.mCancellationSignalV23?.cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(com.solvevik.app.R.layout.bottom_sheet_fingerprint, container, false)
        val title = view.findViewById<TextView>(com.solvevik.app.R.id.title2)

        // Fills the message with a second string resource as its format argument before the view
        // is returned.
        title.text = getString(com.solvevik.app.R.string.fingerprint_message2, getString(com.solvevik.app.R.string.i18n_FOPESSEV))
        return view
    }
}
