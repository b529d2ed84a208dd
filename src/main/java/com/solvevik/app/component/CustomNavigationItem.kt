/*
 * Bottom-navigation entry that inflates its own layout, reads an active icon, an inactive icon and
 * a title from XML attributes, and starts with the inactive icon. Callers then switch it with
 * setActive, which swaps the background, the icon and the title colour between the two states.
 */
package com.solvevik.app.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.solvevik.app.R

import kotlinx.android.synthetic.main.custom_nav_item.view.*

class CustomNavigationItem(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var image = 0
    var imageDisabled = 0
    var enabledItem = false

    // Indices 0, 1 and 2 of nav_item give the active icon, the inactive icon and the title. A
    // missing attribute leaves that part as the inflated layout defined it.
    init {
        LayoutInflater.from(context).inflate(R.layout.custom_nav_item, this, true)
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.nav_item)
        typedArray?.let {
            if (it.hasValue(0)) {
                this.image = it.getResourceId(0, 0)
            }
            if (it.hasValue(1)) {
                this.imageDisabled = it.getResourceId(1, 0)
                icon.setImageResource(imageDisabled)
                icon.invalidate()
            }
            if (it.hasValue(2)) {
                it.getString(2)?.let { text ->
                    title.text = text
                    title.invalidate()
                }
            }
        }
    }

    fun setActive(enabledItem: Boolean) {
        this.enabledItem = enabledItem
        if (this.enabledItem) {
            main.background = resources.getDrawable(R.drawable.bottom_navigation_kid_background_item, context.theme)
            icon.setImageResource(image)
            icon.invalidate()
            title.setTextColor(resources.getColor(R.color.kidNavy, context.theme))
        } else {
            title.setTextColor(resources.getColor(R.color.white, context.theme))
            main.background = null
            icon.setImageResource(imageDisabled)
            icon.invalidate()
        }
    }
}
