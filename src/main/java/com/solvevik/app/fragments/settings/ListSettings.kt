/*
 * Shows a titled list of InfoSetting entries in a RecyclerView, with the layout's button hidden.
 * onCreateView inflates the layout, then onViewCreated hands the view to initViews, which binds
 * every widget and fills them from listInfo and mainTitle. When the adapter has no items, the
 * ViewFlipper switches to the empty placeholder. A divider decoration is added to the list last.
 */
package com.solvevik.app.fragments.settings

import android.content.Context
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
 * listInfo and mainTitle are read only in initViews, so changing them after the view is built has
 * no effect on what is shown.
 */
class ListSettings(var listInfo: List<InfoSetting>? = null, var mainTitle: String? = null) : Fragment() {

    lateinit var list: RecyclerView
    lateinit var description: TextView
    lateinit var listEmpty: LinearLayout
    lateinit var viewFlipper: ViewFlipper
    lateinit var loader: ProgressBar
    lateinit var title: TextView
    lateinit var button: MaterialButton


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_with_button, container, false)
    }

    private fun addDecoration(context: Context) {
        val itemDecorator =
            Core.Companion.DividerItemDecorator(context, R.color.gray_divider, 1, 26, true)
        list.addItemDecoration(itemDecorator)
    }

    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        list = view.findViewById(R.id.list)
        title = view.findViewById(R.id.title)
        description = view.findViewById(R.id.description)
        loader = view.findViewById(R.id.loader)
        listEmpty = view.findViewById(R.id.list_empty)
        viewFlipper = view.findViewById(R.id.viewFlipper)

        // All setup below runs only while the fragment has a context; without one, the widgets
        // stay exactly as inflated.
        context?.let {
            button.visibility = View.GONE
            title.text = mainTitle

            // With a null listInfo no adapter is attached and the flipper keeps its default child.
            listInfo?.let { info ->
                list.apply {
                    val adapter = InfoSettingAdapter(info, context)

                    this.adapter = adapter
                    layoutManager = LinearLayoutManager(context)

                    // An empty list, e.g. listInfo = emptyList(), gives itemCount 0, so the
                    // flipper shows listEmpty; otherwise the displayed child is left unchanged.
                    if(adapter.itemCount <= 0){
                        viewFlipper.displayedChild = viewFlipper.indexOfChild(listEmpty)
                    }
                }
            }

            // The divider is added outside the listInfo check, so it is attached even when no
            // adapter was set.
            addDecoration(it)
        }
    }

}
