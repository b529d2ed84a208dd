/*
 * A Glide transformation that scales by the larger of the two ratios so the image covers the
 * output. It then shifts the image by xPercent and yPercent of the overflow, where 0 keeps the
 * left or top edge and 1 the right or bottom. The disk-cache key, equals and hashCode all include
 * both percentages, so different crops are cached apart.
 */
package com.solvevik.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/** Scales the image to cover the target and crops it, keeping the part at (xPercent, yPercent) of the overflow. */
class TopRightCropTransformation(val context: Context, val xPercent: Float, val yPercent: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // For example, 1000x500 into 200x200 gives max(0.2, 0.4) = 0.4, so the image becomes
        // 400x200. The x overflow is 200, so xPercent 1 shifts it by -200 and keeps the rightmost
        // 200px; y has no overflow.
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(
            -(toTransform.width * scale - outWidth) * xPercent,
            -(toTransform.height * scale - outHeight) * yPercent
        )
        // Takes a bitmap of the output size from the pool; a source with no known config falls
        // back to ARGB_8888.
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("TopRightCropTransformation".toByteArray())
        // Eight bytes follow the class name: the two floats, four bytes each.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(xPercent).putFloat(yPercent).array())
    }

    override fun equals(other: Any?) = other is TopRightCropTransformation && other.xPercent == xPercent && other.yPercent == yPercent

    override fun hashCode() = "TopRightCropTransformation".hashCode() + (xPercent * 1000).toInt() + (yPercent * 100).toInt()
}
