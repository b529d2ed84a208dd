/*
 * Drawable that draws a bar split into parts equal segments separated by gaps. It fills the bar
 * from the left with the primary colour according to the drawable's level, and draws unfilled
 * areas in a transparent colour.
 */
package com.solvevik.app.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.solvevik.app.R

class ProgressBarDrawable(var context: Context, var parts: Int) : Drawable() {

    private val mPaint = Paint()
    private val mSegment = RectF()
    private var mForeground = context.getColor(R.color.colorPrimary)
    private var mBackground = Color.parseColor("#00000000")

    /**
     * Requests a redraw on every level change so the fill follows the new level.
     */
    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return super.onLevelChange(level)
    }

    override fun draw(canvas: Canvas) {
        val level = level / 10000f
        val b = bounds
        val gapWidth = b.height() / 2f
        // Each gap is half the height, e.g. width 300, height 10 and 3 parts give gaps of 5 and
        // segments (300 - 2*5)/3 ≈ 96.7 wide.
        val segmentWidth = (b.width().toFloat() - (parts - 1).toFloat() * gapWidth) / parts.toFloat()
        mSegment.set(0f, 0f, segmentWidth, b.height().toFloat())
        mPaint.color = mForeground
        for (i in 0 until parts) {
            val lo = i.toFloat() / parts.toFloat()
            val hi = (i + 1).toFloat() / parts.toFloat()
            // Segments before the level are filled whole. For level 0.5 with 3 parts, segment 1
            // (1/3..2/3) is filled (0.5-1/3)*3*96.7 ≈ 48px in. The paint then switches to the
            // transparent background for all later segments.
            if (level in lo..hi) {
                val middle = mSegment.left + ((level - lo) * parts.toFloat() * segmentWidth)
                canvas.drawRect(mSegment.left, mSegment.top, middle, mSegment.bottom, mPaint)
                mPaint.color = mBackground
                canvas.drawRect(middle, mSegment.top, mSegment.right, mSegment.bottom, mPaint)
            } else {
                canvas.drawRect(mSegment, mPaint)
            }
            mSegment.offset(mSegment.width() + gapWidth, 0f)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }
}
