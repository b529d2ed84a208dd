/*
 * Extends Serializable, so an implementation can be stored in a Bundle.
 */
package com.solvevik.app.bottomSheet

import java.io.Serializable

interface ParentalGateListener : Serializable{
    fun ParentalGateSuccess()
}
