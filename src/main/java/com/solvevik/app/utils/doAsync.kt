/*
 * Wraps a lambda in an AsyncTask so that execute() runs it on a background thread, and each
 * instance can execute only once.
 */
package com.solvevik.app.utils

import android.os.AsyncTask
import java.io.Serializable

class doAsync(val handler: () -> Unit) : AsyncTask<Void, Void, Void>(), Serializable {

    override fun doInBackground(vararg params: Void?): Void? {
        handler()
        return null
    }
}
