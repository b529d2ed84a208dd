/*
 * Starts a Glide bitmap download for one page. When the download ends, it flags the page
 * downloaded and runs the shared check, which may resume playback. The result is Glide's target
 * for a real URL, or Unit from the check when the URL is null.
 */
package com.solvevik.app.activities.story

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solvevik.app.utils.GlideApp
import com.solvevik.app.utils.GlideNoTokenUrl

internal class StoryPlayerUniqKidPageImageLoader(
    val checkDownloaded: () -> Unit,
    val storyPlayer: StoryPlayerUniqKid
) : (String?, Page) -> Any {
    override fun invoke(urlDownload: String?, page: Page): Any {
        return if (urlDownload != null) {
            GlideApp.with(storyPlayer.applicationContext)
                .asBitmap()
                .timeout(30 * 1000)
                .load(GlideNoTokenUrl(urlDownload))
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        page.downloaded = true
                        // The bitmap is kept on the page, so the page can show it later without
                        // loading it again.
                        page.image = resource
                        checkDownloaded()
                    }

                    // A failed page still counts as done so playback is not blocked
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        page.downloaded = true
                        checkDownloaded()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            // With no URL, page.downloaded is left as it is, but the check still runs so the wait
            // can finish if the other pages are done.
            checkDownloaded()
        }
    }
}
