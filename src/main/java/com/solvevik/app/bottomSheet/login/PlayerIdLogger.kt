/*
 * A function object that writes a SendPlayerIdMutation result's string form to the debug log under
 * tag testNotif.
 */
package com.solvevik.app.bottomSheet.login

import android.util.Log
import com.solvevik.app.SendPlayerIdMutation

internal object PlayerIdLogger : (SendPlayerIdMutation.Data) -> Unit {
    override fun invoke(result: SendPlayerIdMutation.Data) {
        Log.d("testNotif", "$result")
    }
}
