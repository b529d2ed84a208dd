/*
 * Serializable success callback; MatchingPositive hands one to NewLoginBS.newInstance.
 */
package com.solvevik.app.bottomSheet

import java.io.Serializable

interface LoginListener: Serializable {
    fun onSuccess()
}
