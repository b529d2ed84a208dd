/*
 * Text callback for password confirmation that reruns the form check; the text is unused.
 */
package com.solvevik.app.bottomSheet.login

internal class SignupPasswordConfirmWatcher(private val check: () -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {check()}
}
