package com.solvevik.app.bottomSheet.tribe

import java.io.Serializable

/** Told by TribeBS when AddMember has linked or invited an adult. */
interface AddMemberListener : Serializable {
    /**
     * Gets the added adult's first name and email. newUser tells the two cases above apart.
     */
    fun onSuccess(firstname: String, email: String, newUser: Boolean)
}
