/*
 * Text callback for the first name that reruns the form check; the text itself is unused.
 */
package com.solvevik.app.bottomSheet.login

internal class SignupFirstNameWatcher(private val check: () -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {
        check()
    }
}
