/*
 * Swaps this list for a separate empty-state view whenever the adapter reports zero items. One
 * data observer recomputes visibility on full changes, insertions and removals, and setAdapter
 * triggers it immediately. The empty view's id comes from a layout attribute and, if unresolved at
 * construction, is looked up from the root view on attach.
 */
package com.solvevik.app.component

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class RecyclerViewWithEmptyState(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    var emptyView: View? = null
    private var pendingEmptyViewId: Int = 0
    /**
     * Acts only once both an adapter and an empty view exist.
     */
    private val emptyObserver: AdapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            val adapter: Adapter<*>? = adapter
            if (adapter != null && emptyView != null) {
                if (adapter.itemCount == 0) {
                    emptyView?.visibility = View.VISIBLE
                    setVisibility(View.GONE)
                } else {
                    emptyView?.visibility = View.GONE
                    setVisibility(View.VISIBLE)
                }
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onChanged()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resolves the stored id once, then syncs visibility right away since no data change may
        // follow.
        if (emptyView == null && pendingEmptyViewId != 0) {
            emptyView = rootView.findViewById<View>(pendingEmptyViewId)
            emptyObserver.onChanged()
        }
    }

    override fun setAdapter(newAdapter: Adapter<*>?) {
        super.setAdapter(newAdapter)
        if (newAdapter != null) {
            newAdapter!!.registerAdapterDataObserver(emptyObserver)
        }
        // With a null adapter this call changes nothing.
        emptyObserver.onChanged()
    }

    init {
        val attr: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.basic_section_list)
        if (attr.hasValue(0)) {
            val emptyViewId = attr.getResourceId(0, 0)
            if (emptyViewId != 0) {
                // Searches only this view's own children, so the id is also kept for the lookup on
                // attach.
                emptyView = findViewById(emptyViewId)
                pendingEmptyViewId = emptyViewId
            }
        }
    }
}
