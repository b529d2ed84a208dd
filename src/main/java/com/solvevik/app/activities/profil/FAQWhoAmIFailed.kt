/*
 * Failure callback for the who-am-i load that reports no user by passing null.
 */
package com.solvevik.app.activities.profil

import com.solvevik.app.WhoamiQuery

internal class FAQWhoAmIFailed(
private val cb: (whoamiQuery: WhoamiQuery.Whoami?) -> Unit
) : () -> Unit {
    override fun invoke() {
        cb(null)
    }
}
