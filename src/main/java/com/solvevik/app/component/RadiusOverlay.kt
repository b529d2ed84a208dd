/*
 * Layout that draws a dimmed grey layer over its children, with a transparent circle cut from its
 * centre. The layer is cached as a bitmap, built on the first draw after each layout, so a size
 * change rebuilds it at the new dimensions.
 */
package com.solvevik.app.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout

import com.solvevik.app.R

class RadiusOverlay: LinearLayout {

    var windowFrame: Bitmap? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // Built lazily here because width and height are only known after layout. onLayout clears
        // the cache so that it is rebuilt.
        if (windowFrame == null) {
            createWindowFrame()
        }

        windowFrame?.let {
            canvas.drawBitmap(it, 0F, 0F, null)
        }
    }

    protected fun createWindowFrame() {
        windowFrame = Bitmap.createBitmap(
            width,
            height, Bitmap.Config.ARGB_8888
        )
        var osCanvas = Canvas(windowFrame!!)
        var outerRectangle = RectF(0F, 0F, width.toFloat(), height.toFloat())

        var paint = Paint(Paint.ANTI_ALIAS_FLAG)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paint.color = resources.getColor(R.color.gray_divider, context.theme)
        } else {
            paint.color = resources.getColor(R.color.gray_divider)
        }
        // Alpha 84 out of 255 keeps the grey translucent, so children stay visible beneath it.
        paint.alpha = 84
        osCanvas.drawRect(outerRectangle, paint)

        // Punch a transparent circle out of the dimmed overlay
        paint.color = 0x00000000
        // SRC_OUT writes the source scaled by the inverse of the destination's alpha. Drawing a
        // transparent source therefore turns every pixel under the circle transparent.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        val xPos = width / 2
        val yPos = height / 2
        // Half the shorter side minus 8% of that side, e.g. a 400x600 view gives 200 - 32 = 168.
        val radius = Math.min(width, height) / 2 - Math.min(width, height) * 0.08
        osCanvas.drawCircle(xPos.toFloat(), yPos.toFloat(), radius.toFloat(), paint)

    }

    override fun isInEditMode(): Boolean {
        return true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Dropping the cache makes dispatchDraw rebuild it for the new bounds.
        windowFrame = null
    }

}
