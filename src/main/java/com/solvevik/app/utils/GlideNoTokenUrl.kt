/*
 * Glide URL whose cache key ignores the query string.
 */
package com.solvevik.app.utils

import com.bumptech.glide.load.model.GlideUrl

class GlideNoTokenUrl(url: String) : GlideUrl(url) {
    override fun getCacheKey(): String {
        var url = toStringUrl()

        // Example: "a/img.png?t=5" keys as "a/img.png".
        if (url.contains("?"))
            url = url.substring(0, url.indexOf("?"))
        return url
    }

}
