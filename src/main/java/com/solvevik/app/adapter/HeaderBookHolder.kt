/*
 * Holds the views of the header row, found by id once when the holder is created so that each
 * HeaderBook bind can reuse them.
 */
package com.solvevik.app.adapter

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

class HeaderBookHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val handShake = view.findViewById<LottieAnimationView>(R.id.hand_shake)
    val button = view.findViewById<MaterialButton>(R.id.button)
    /**
     * frame_layout receives the badge as its foreground, while badgeView is the anchor it is
     * placed against.
     */
    val frame_layout = view.findViewById<FrameLayout>(R.id.frame_layout)
    val badgeView = view.findViewById<FrameLayout>(R.id.badgeView)
}
