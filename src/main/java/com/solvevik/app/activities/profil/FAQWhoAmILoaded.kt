/*
 * Success callback for the who-am-i load: it saves the returned user when present, then passes it,
 * or null, on.
 */
package com.solvevik.app.activities.profil

import com.solvevik.app.WhoamiQuery
import com.solvevik.app.utils.Core

internal class FAQWhoAmILoaded(
private val cb: (whoamiQuery: WhoamiQuery.Whoami?) -> Unit
) : (WhoamiQuery.Data?) -> Unit {
    override fun invoke(data: WhoamiQuery.Data?) {
        // If data or its whoami is null, nothing is saved and the callback receives null.
        val user = data?.whoami()
        user?.let { Core.saveUser(it) }
        cb(user)
    }
}
