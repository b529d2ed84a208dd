/*
 * Handles the result of reloading a kid by forwarding a non-null kid to the fragment's callback,
 * then hiding the dialog's loader.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Handler
import com.solvevik.app.models.Kid

internal class ActivateKidFragmentKidReloaded(
        private val context: Context,
        private val fragment: ActivateKidFragment,
        private val id: String) :
        (Kid?) -> Unit {
    override fun invoke(it: Kid?) {
        // A null kid does nothing here, so the loader stays shown.
        if (it != null) {
            fragment.callback?.invoke(it)
            Handler(context.mainLooper).post({ fragment.dialog?.hideLoader() })
        }
    }
}
