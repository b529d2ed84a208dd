/*
 * Button that can swap its label for a progress spinner. The label is kept in currentTxt so that
 * showLoading(false) can restore it. Text written straight to mainButton bypasses currentTxt and
 * is lost after a loading cycle.
 */
package com.solvevik.app.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.solvevik.app.R

import kotlinx.android.synthetic.main.loading_button.view.*

class MaterialButtonProgress(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var currentTxt: String

    init {
        LayoutInflater.from(context).inflate(R.layout.loading_button, this, true)
        currentTxt = ""
    }

    fun showLoading(bool: Boolean) {
        if (bool) {
            pb.visibility = VISIBLE
            mainButton.text = ""
        } else {
            pb.visibility = GONE
            mainButton.text = currentTxt
        }
    }

    fun setText(string: String) {
        currentTxt = string
        mainButton.text = currentTxt
    }
}
