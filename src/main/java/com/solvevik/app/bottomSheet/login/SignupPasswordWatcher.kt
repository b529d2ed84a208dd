/*
 * On each password edit, it reruns the form check, clears the field's error and shows the new
 * strength score on the segmented bar.
 */
package com.solvevik.app.bottomSheet.login

internal class SignupPasswordWatcher(private val check: () -> Unit, private val signup : Signup) : (String) -> Unit {
    override fun invoke(it: String) {
        check()
        signup.pwdInput.error = null

        val score = signup.calculateStrength(it)
        signup.segmentedprogressbar.curValue = score
    }
}
