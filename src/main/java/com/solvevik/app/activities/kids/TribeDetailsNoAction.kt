/*
 * Shared no-argument callback whose invocation does nothing at all.
 */
package com.solvevik.app.activities.kids

object TribeDetailsNoAction : () -> Unit {
    override fun invoke() {}
}
