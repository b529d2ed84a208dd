/*
 * Inflates post_record_finished and wires its button to the host activity's end().
 */
package com.solvevik.app.fragments.postrecord

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.record.PostRecordActivity

/** The last step: the story is sent; the button goes back to the adult area. */
class PostRecordFinished : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.post_record_finished, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the fragment to be hosted by PostRecordActivity. In any other
        // activity, or once the fragment is detached and activity is null, the click throws.
        view.findViewById<MaterialButton>(R.id.button).setOnClickListener {
            (activity as PostRecordActivity).end()
        }
    }
}
