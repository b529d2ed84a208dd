/*
 * Singleton function object taking no arguments whose invocation does nothing.
 */
package com.solvevik.app.activities.profil

object EditUserOnResumeClosure : (() -> Unit) {
    override fun invoke() {
    }
}
