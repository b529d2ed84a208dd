/*
 * Layout that, only once bitmap holds a non-null value, paints the background_kid drawable at its
 * top-left corner before letting RelativeLayout draw the rest.
 */
package com.solvevik.app.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.solvevik.app.R

class DTImageView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    var bitmap: Bitmap? = null

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            bitmap?.let {
                canvas?.drawBitmap(BitmapFactory.decodeResource(resources, R.drawable.background_kid)!!, 0f, 0f, null)
            }
        }
        super.onDraw(canvas)
    }

}
