/*
 * Turns a plain callback into an UpdateKidUserMutation result handler that ignores the returned
 * data.
 */
package com.solvevik.app.activities.kids

import com.solvevik.app.UpdateKidUserMutation

class TribeDetailsKidUserUpdated(private val callback: () -> Unit) : (UpdateKidUserMutation.Data) -> Unit {
    override fun invoke(data: UpdateKidUserMutation.Data) {
       callback()
    }
}
