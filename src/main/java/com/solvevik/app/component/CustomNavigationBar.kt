/*
 * A three-item navigation bar in which taps and string-keyed select calls both go through
 * selectItem. That method marks exactly one item active and reports its key to the optional
 * listener. The keys "item_tribe", "item_chest" and "item_send_message" mirror the view id names.
 * A listener set through setOnSelected or the property is called on every selection, even when the
 * same item is picked again.
 */
package com.solvevik.app.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.solvevik.app.R

class CustomNavigationBar(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    var currentItem: CustomNavigationItem? = null
    var onSelectedItem: OnSelectedItem? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_nav, this, true)
        findViewById<CustomNavigationItem>(R.id.item_tribe).setOnClickListener {
            selectItem(it)
        }
        findViewById<CustomNavigationItem>(R.id.item_chest).setOnClickListener {
            selectItem(it)
        }
        findViewById<CustomNavigationItem>(R.id.item_send_message).setOnClickListener {
            selectItem(it)
        }
    }

    fun setOnSelected(listener: OnSelectedItem) {
        this.onSelectedItem = listener
    }

    /**
     * A key other than the three matches no branch, so nothing changes and the listener is not
     * called.
     */
    fun select(id: String) {
        when (id) {
            "item_tribe" -> selectItem(findViewById<CustomNavigationItem>(R.id.item_tribe))
            "item_chest" -> selectItem(findViewById<CustomNavigationItem>(R.id.item_chest))
            "item_send_message" -> selectItem(findViewById<CustomNavigationItem>(R.id.item_send_message))
        }
    }

    /**
     * Each item's active flag comes from comparing it with the passed view, so passing one of the
     * three items leaves only that item active.
     */
    private fun selectItem(view: View) {
        findViewById<CustomNavigationItem>(R.id.item_tribe).setActive(view == findViewById<CustomNavigationItem>(R.id.item_tribe))
        findViewById<CustomNavigationItem>(R.id.item_chest).setActive(view == findViewById<CustomNavigationItem>(R.id.item_chest))
        findViewById<CustomNavigationItem>(R.id.item_send_message).setActive(view == findViewById<CustomNavigationItem>(R.id.item_send_message))
        // The empty key is reported only when the view is none of the three items, and in that
        // case all of them have just been deactivated.
        onSelectedItem?.onSelected(when {
            view == findViewById<CustomNavigationItem>(R.id.item_tribe) -> "item_tribe"
            view == findViewById<CustomNavigationItem>(R.id.item_chest) -> "item_chest"
            view == findViewById<CustomNavigationItem>(R.id.item_send_message) -> "item_send_message"
            else -> ""
        })
    }

}
