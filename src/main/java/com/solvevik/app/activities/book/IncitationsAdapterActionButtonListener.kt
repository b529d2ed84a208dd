/*
 * Click listener that reads the bound incitation's type and item and passes both to the adapter's
 * getAction.
 */
package com.solvevik.app.activities.book

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.fragment.Incitation

internal class IncitationsAdapterActionButtonListener(
    private val incitation: Incitation,
    private val adapter: IncitationsAdapter,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val type = incitation.incitationType()
        // Whatever getAction returns is discarded here.
        adapter.getAction(type, incitation.incitationItem())
    }
}
