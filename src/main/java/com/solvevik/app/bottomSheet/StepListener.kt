/*
 * Serializable callback reporting a first step's outcome, entered email and optional user id.
 */
package com.solvevik.app.bottomSheet

import java.io.Serializable

interface StepListener:Serializable {
    fun onSuccessStep1(exists:Boolean, confirmed:Boolean, emailInput:String, userId:String?)
}
