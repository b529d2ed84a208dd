/*
 * A fragment that shows a titled list inside the list_with_button layout. It takes its section
 * title and adapter through the constructor. After inflation it looks up its views, hides the
 * button and attaches the adapter with a vertical layout manager. It also adds a divider between
 * rows.
 */
package com.solvevik.app.activities.profil

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.utils.Core

/**
 * The title and adapter are constructor arguments; with a null adapter the list gets neither an
 * adapter nor a layout manager.
 */
class FAQItem(
var titleSection: String? = null,
var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
) : Fragment() {
    /**
     * These lateinit views are set only in initViews during onCreateView; reading them earlier
     * throws.
     */
    lateinit var button: MaterialButton
    lateinit var list: RecyclerView
    lateinit var listEmpty: LinearLayout
    lateinit var title: TextView
    lateinit var loader: ProgressBar
    lateinit var viewFlipper: ViewFlipper
    lateinit var advancedView: LinearLayout
    lateinit var description: TextView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.list_with_button, container, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        list = view.findViewById(R.id.list)
        title = view.findViewById(R.id.title)
        loader = view.findViewById(R.id.loader)
        listEmpty = view.findViewById(R.id.list_empty)
        viewFlipper = view.findViewById(R.id.viewFlipper)
        advancedView = view.findViewById(R.id.advanced_view)
        description = view.findViewById(R.id.description)
        // The setup runs only while the fragment is attached to a context; otherwise the views are
        // found but left unconfigured.
        context?.let { ctx ->
            button.visibility = View.GONE
            title.text = titleSection
            adapter?.let {
                list.adapter = it
                list.layoutManager = LinearLayoutManager(ctx)
            }
            // The divider is added each time initViews runs, whether or not an adapter was given.
            list.addItemDecoration(
                Core.Companion.DividerItemDecorator(
                    list.context, R.color.gray_divider, 1,
                    26, true
                )
            )
        }
    }
}
