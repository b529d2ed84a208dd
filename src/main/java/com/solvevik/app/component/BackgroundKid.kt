/*
 * Declares a drawable that is also Animatable, but draws nothing and ignores alpha and colour
 * filters. It reports itself opaque and never running, so start and stop change nothing.
 */
package com.solvevik.app.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

class BackgroundKid(context: Context?, attrs: AttributeSet?): Drawable(), Animatable {

    override fun draw(canvas: Canvas) {

    }

    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun isRunning(): Boolean {
        return false
    }

    override fun start() {

    }

    override fun stop() {

    }
}
