/*
 * Mutable record of one story page: untyped payload, player type, optional bitmap, kid and flags.
 */
package com.solvevik.app.activities.story

import android.graphics.Bitmap
import com.solvevik.app.content.Kid

/**
 * Only type lacks a default, so every caller must supply it.
 */
data class Page(
    var obj: Any? = null,
    var downloaded: Boolean = false,
    var type: StoryPlayerType,
    var image: Bitmap? = null,
    var kid: Kid? = null,
    var isPublic: Boolean = false
)
