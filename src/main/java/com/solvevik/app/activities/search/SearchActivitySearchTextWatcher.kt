/*
 * Reacts to typing in the search bar, and only onTextChanged does any work. Non-empty text shows a
 * custom clear icon and starts a search with the full current text. Empty text removes the icon,
 * cancels the activity's pending request and switches back to the default panel.
 */
package com.solvevik.app.activities.search

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R

class SearchActivitySearchTextWatcher(private val activity: SearchActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence is ignored, so the icon and the panel are left unchanged.
        if (s != null) {
            if (s.isNotEmpty()) {
                // The icon mode, drawable and click listener are set again on every non-empty
                // keystroke, replacing the previous ones.
                activity.findViewById<TextInputLayout>(R.id.search_textInputLayout).endIconMode =
                    TextInputLayout.END_ICON_CUSTOM
                activity.findViewById<TextInputLayout>(R.id.search_textInputLayout).endIconDrawable =
                    activity.getDrawable(R.drawable.ic_cancel_black_24dp)
                activity.findViewById<TextInputLayout>(R.id.search_textInputLayout)
                    .setEndIconOnClickListener {
                        // If this watcher is registered on search_bar, clearing the text here
                        // calls onTextChanged again with empty text, which runs the else branch
                        // below.
                        activity.findViewById<TextInputEditText>(R.id.search_bar)
                            .setText("")
                    }

                // Each change sends the whole text, not just the changed part, so typing "ab"
                // starts one search for "a" and then one for "ab".
                activity.search(s)
            } else {
                activity.findViewById<TextInputLayout>(R.id.search_textInputLayout).endIconMode =
                    TextInputLayout.END_ICON_NONE
                // Stops the search started by an earlier keystroke once the bar has been emptied.
                if (activity.oldRequest != null) activity.oldRequest!!.cancel()
                activity.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild =
                    activity.findViewById<ViewFlipper>(R.id.viewFlipper)
                        .indexOfChild(activity.findViewById<LinearLayout>(R.id.search_default))
            }
        }
    }

}
