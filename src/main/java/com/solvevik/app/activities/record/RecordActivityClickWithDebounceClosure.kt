/*
 * Wraps a click action so it runs at most once per debounceTime milliseconds, measured on the
 * elapsed-since-boot clock from the moment the previous action finished.
 */
package com.solvevik.app.activities.record

import android.os.SystemClock
import android.view.View

class RecordActivityClickWithDebounceClosure(
    private val debounceTime: Long,
    private val action: () -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val elapsedTime = SystemClock.elapsedRealtime()
        // With debounceTime 500 and the last action ending at 10000, a click at 10300 is dropped.
        if (elapsedTime - lastClickTime < debounceTime) {
            return
        }
        action()
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
