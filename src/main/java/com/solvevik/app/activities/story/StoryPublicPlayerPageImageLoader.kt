/*
 * Loads a page's image as a bitmap with Glide and calls the shared completion check when the load
 * ends. A successful load stores the bitmap on the page, and a failed one marks the page
 * downloaded without an image, so one bad image does not stall the check.
 */
package com.solvevik.app.activities.story

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solvevik.app.utils.GlideApp
import com.solvevik.app.utils.GlideNoTokenUrl

class StoryPublicPlayerPageImageLoader(
    private val checkDownloaded: () -> Unit,
    private val player: StoryPublicPlayer
) : (String?, Page) -> Any {
    override fun invoke(urlDownload: String?, page: Page): Any {

        return if (urlDownload != null) {
            GlideApp.with(player.applicationContext)
                .asBitmap()
                .timeout(30 * 1000)
                .load(GlideNoTokenUrl(urlDownload))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        page.downloaded = true
                        checkDownloaded()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        page.downloaded = true
                        page.image = resource
                        checkDownloaded()
                    }
                })
        } else {
            // With no URL the check runs at once, but this page's downloaded flag is left as it
            // was.
            checkDownloaded()
        }

    }
}
