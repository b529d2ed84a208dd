/*
 * One label/value row, where isPhoto routes the value to image loading.
 */
package com.solvevik.app.fragments.settings

class InfoKid(
    var key: String,
    var value: String?,
    var isPhoto: Boolean = false
)
