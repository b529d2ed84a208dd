/*
 * Draws maxValue equal rectangles across the view's width with a 4dp gap between them. The first
 * curValue rectangles take activeColor and the rest light grey. Every setter calls invalidate, so
 * any change redraws at once. calculateStrength sets both the count and the colour from a
 * password.
 */
package com.solvevik.app.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.solvevik.app.R

/** A bar of maxValue segments, the first curValue of them in the active colour: a password's strength. */
class SegmentedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var maxValue = 5
    private var activeColor = context.getColor(R.color.recording)

    var curValue: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    fun setMaxValue(max: Int) {
        maxValue = max
        invalidate()
    }

    fun setActiveColor(color: Int) {
        activeColor = color
        invalidate()
    }

    /** Rates a password from 1 to 5, as the sign-up form does, and shows it. */
    fun calculateStrength(password: String): Int {
        val special = password.any { !it.isLetterOrDigit() }
        val upper = password.any { it.isUpperCase() }
        val lower = password.any { it.isLowerCase() }
        val digit = password.any { it.isDigit() }
        val alpha = password.any { it.isLetter() }
        // Score ladder: under 8 characters gives 1 in the recording colour, and 8 or more gives 2
        // in yellow. A symbol, both letter cases, or a digit with a letter raise it to 3. A symbol
        // with both cases gives 4, and 5 in green at 12 or more characters. For example,
        // "abcdef12" scores 3 and "Abcdef1!" scores 4. Any character that is not a letter or digit
        // counts as a symbol, a space included, and an empty password scores 1.
        var score = 1
        setActiveColor(context.getColor(R.color.recording))
        if (password.length >= 8) {
            setActiveColor(context.getColor(R.color.yellow))
            score = 2
            if (special || (upper && lower) || (digit && alpha)) {
                score = if (special && upper && lower) 4 else 3
                if (special && upper && lower && password.length >= 12) {
                    score = 5
                    setActiveColor(context.getColor(R.color.green))
                }
            }
        }
        curValue = score
        return score
    }

    override fun onDraw(canvas: Canvas) {
        val gap = 4 * resources.displayMetrics.density
        // The width left after maxValue - 1 gaps is shared equally. For example, 300px at density
        // 2 with 5 segments gives a gap of 8 and a width of (300 - 32) / 5 = 53.6.
        val width = (width - gap * (maxValue - 1)) / maxValue
        for (i in 0 until maxValue) {
            // A curValue above maxValue fills every segment, and one of zero or below fills none.
            paint.color = if (i < curValue) activeColor else Color.LTGRAY
            val left = i * (width + gap)
            canvas.drawRect(left, 0f, left + width, height.toFloat(), paint)
        }
    }
}
