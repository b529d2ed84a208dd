package com.solvevik.app.bottomSheet.login

internal class SignupInitViewsClosure1x6(private val check: () -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {check()}
}
