/*
 * Loads one page's image as a bitmap through Glide and reports each result through the injected
 * checkDownloaded callback. Success stores the bitmap and failure stores none, but both mark the
 * page downloaded before the check runs, so the caller can learn when every page is ready.
 */
package com.solvevik.app.activities.story

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solvevik.app.utils.GlideApp
import com.solvevik.app.utils.GlideNoTokenUrl

class StoryPlayerKidPageImageLoader(private val checkDownloaded: () -> Unit,
                          private val kid : StoryPlayerKid) : ((String?, Page) -> Any) {

    /**
     * Returns the Glide target when a load starts, or Unit when there is no URL.
     */
    override fun invoke(urlDownload: String?, page: Page): Any {
        return if (urlDownload != null) {
            GlideApp.with(kid.applicationContext)
                .asBitmap()
                .timeout(30000)
                .load(GlideNoTokenUrl(urlDownload))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // A failed load still marks the page downloaded, so one bad image does not
                    // stall the check.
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
            checkDownloaded()
        }
    }
}
