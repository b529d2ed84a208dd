/*
 * Callback that Member calls after users are linked to the kid.
 */
package com.solvevik.app.bottomSheet.tribe

import java.io.Serializable

interface MemberListener : Serializable {
    fun onSuccess()
}
