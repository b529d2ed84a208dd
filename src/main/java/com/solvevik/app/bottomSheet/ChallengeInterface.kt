/*
 * Declares two argument-less callbacks, one for success and one for failure.
 */
package com.solvevik.app.bottomSheet

interface ChallengeInterface {
    fun onSuccess()
    fun onFailed()
}
