/*
 * Outcomes of displayBiometricPromptV23. Four calls say why no scan started, and one carries a
 * SecurityException's text. The rest relay FingerprintManager's results, with cancellation split
 * out of onAuthenticationError.
 */
package com.solvevik.app.fingerprint

/** What a fingerprint check reports. */
interface BiometricCallback {
    fun onSdkVersionNotSupported()
    fun onBiometricAuthenticationNotSupported()
    fun onBiometricAuthenticationNotAvailable()
    fun onBiometricAuthenticationPermissionNotGranted()
    fun onBiometricAuthenticationInternalError(error: String)
    fun onAuthenticationFailed()
    fun onAuthenticationCancelled()
    fun onAuthenticationSuccessful()
    fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?)
    fun onAuthenticationError(errorCode: Int, errString: CharSequence?)
}
