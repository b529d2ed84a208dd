/*
 * Reacts to a filter being picked from search results. It marks that filter active, clears the
 * search bar and takes focus away from it, switches the ViewFlipper back to the default panel, and
 * then asks the activity to show its filters.
 */
package com.solvevik.app.activities.search

import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.google.android.material.textfield.TextInputEditText
import com.solvevik.app.R

class SearchActivityFoundFilterPicked(private val activity: SearchActivity) : (Filter) -> Unit {

    override fun invoke(it: Filter) {
        // The Filter instance is changed in place, and this happens before showFilter is called.
        it.active = true
        activity.findViewById<TextInputEditText>(R.id.search_bar)
            .clearFocus()
        activity.findViewById<TextInputEditText>(R.id.search_bar)
            .setText("", TextView.BufferType.EDITABLE)
        activity.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild =
            activity.findViewById<ViewFlipper>(R.id.viewFlipper)
                .indexOfChild(activity.findViewById<LinearLayout>(R.id.search_default))
        activity.showFilter()
    }
}
