/*
 * Checks, in order, the SDK level, the fingerprint hardware, the USE_FINGERPRINT permission and
 * the enrolled fingerprints. It reports the first that fails to the callback and stops there. Only
 * when all pass does it start a scan and map FingerprintManager's callbacks onto
 * BiometricCallback. The scan's CancellationSignal is kept in the public mCancellationSignalV23,
 * and cancelling it ends the scan.
 */
package com.solvevik.app.fingerprint

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal

/** Asks the device's fingerprint reader (API 23's FingerprintManager) to recognise the adult. */
class BiometricManager(val context: Context) {
    var mCancellationSignalV23: CancellationSignal? = null

    fun displayBiometricPromptV23(callback: BiometricCallback) {
        // return callback.x() works because each callback returns Unit, so one line both reports
        // and leaves the method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return callback.onSdkVersionNotSupported()
        val manager = context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
        if (manager == null || !manager.isHardwareDetected) return callback.onBiometricAuthenticationNotSupported()
        if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return callback.onBiometricAuthenticationPermissionNotGranted()
        }
        if (!manager.hasEnrolledFingerprints()) return callback.onBiometricAuthenticationNotAvailable()
        // A new signal is made for each call, so the field holds only the latest scan's signal.
        val cancellationSignal = CancellationSignal()
        mCancellationSignalV23 = cancellationSignal
        try {
            // A null crypto object means a match only proves that an enrolled finger was seen,
            // with no key tied to it. The flags must be 0, and a null handler delivers the
            // callbacks on the main looper.
            manager.authenticate(null, cancellationSignal, 0, object : FingerprintManager.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) = callback.onAuthenticationSuccessful()
                // This is a finger that was read but not recognised; the scan keeps going after
                // it.
                override fun onAuthenticationFailed() = callback.onAuthenticationFailed()
                override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) = callback.onAuthenticationHelp(helpCode, helpString)
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) callback.onAuthenticationCancelled()
                    else callback.onAuthenticationError(errorCode, errString)
                }
            }, null)
        } catch (e: SecurityException) {
            // authenticate can throw SecurityException when the permission is refused; the
            // exception's text goes out as an internal error.
            callback.onBiometricAuthenticationInternalError(e.toString())
        }
    }
}
