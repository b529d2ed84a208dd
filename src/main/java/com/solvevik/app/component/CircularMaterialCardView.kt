package com.solvevik.app.component

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView

/** A card that stays a circle: its corner radius is half its size. */
class CircularMaterialCardView(context: Context, attrs: AttributeSet?) : MaterialCardView(context, attrs) {
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        radius = minOf(w, h) / 2f
    }
}
