/*
 * A settings row's optional title and subtitle, and its tap callback.
 */
package com.solvevik.app.fragments.settings

class InfoSetting(
    var title: String? = null,
    var subtitle: String? = null,
    var callback: () -> Unit
)
