/*
 * Checks two helpers of the utils package: GlideNoTokenUrl's cache key drops the query, so two
 * signed links to one file share a cache entry, and doAsync runs its block off the main looper.
 */
package com.solvevik.app.utils

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun mediaCacheKeyIgnoresThePresignedQuery() {
        val signed = GlideNoTokenUrl("http://localhost/files/cover.jpg?X-Amz-Signature=abc&X-Amz-Date=1")
        assertEquals("http://localhost/files/cover.jpg", signed.cacheKey)
        assertEquals("http://localhost/files/cover.jpg", GlideNoTokenUrl("http://localhost/files/cover.jpg").cacheKey)
    }

    @Test
    fun doAsyncRunsItsHandlerOffTheMainThread() {
        val done = CountDownLatch(1)
        var onMain = true
        doAsync {
            onMain = Looper.myLooper() == Looper.getMainLooper()
            done.countDown()
        }.execute()
        // Idling the main looper lets anything doAsync posts there run before the latch is awaited
        // for up to five seconds.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(false, onMain)
    }
}
