/*
 * Handles the tags returned by a text search. It shows the list panel, turns each tag into a
 * Filter and adds to activity.filters only those whose filterId and filterType pair is not already
 * stored. The adapter then gets the stored instances that match the results. An empty list logs a
 * no-result page view and shows the no-result panel instead.
 */
package com.solvevik.app.activities.search

import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.solvevik.app.GetTagsByTxtQuery
import com.solvevik.app.R
import com.solvevik.app.adapter.SimpleFilterAdapter
import com.solvevik.app.utils.FirebaseProperties

class SearchActivityTextSearchLoaded(private val activity: SearchActivity) : (List<GetTagsByTxtQuery.Tag>?) -> Unit {
    override fun invoke(tags: List<GetTagsByTxtQuery.Tag>?) {
        // View updates and the reads and writes of activity.filters all run on the main thread.
        activity.runOnUiThread {
            activity.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild =
                activity.findViewById<ViewFlipper>(R.id.viewFlipper)
                    .indexOfChild(activity.findViewById<LinearLayout>(R.id.search_list))
            val recyclerView: RecyclerView = activity.findViewById(R.id.list)
            // A new layout manager is set on every result, before the tag list is checked.
            recyclerView.layoutManager = LinearLayoutManager(activity)
            if (tags != null) {
                if (tags.isNotEmpty()) {
                    FirebaseProperties.logPage(activity, FirebaseProperties.Companion.ScreenView.Search_By_Tag)
                    activity.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild =
                        activity.findViewById<ViewFlipper>(R.id.viewFlipper)
                            .indexOfChild(activity.findViewById<LinearLayout>(R.id.search_list))
                    // The display text joins the emoji and the label with a space, so a null emoji
                    // with label "Sport" gives " Sport". id() is passed once through toInt() and
                    // once unchanged, and the category's raw value fills two positions.
                    val newFilters: List<Filter> = tags.map {
                        Filter(
                            "${it.emoji() ?: ""} ${it.label()}",
                            it.id().toInt(),
                            it.category().rawValue(),
                            it.id(),
                            false,
                            null,
                            it.emoji(),
                            it.category().rawValue()
                        )
                    }
                    activity.addThemeFilter(null, tags)
                    // add only the filters that are not already known
                    newFilters.forEach {
                        // Filters are added one at a time, so two tags with the same id and
                        // category add only one Filter. An entry that is already stored keeps its
                        // existing instance and its active flag.
                        if (!activity.filters.any { f -> f.filterId == it.filterId && f.filterType == it.filterType }) {
                            activity.filters.add(it)
                        }
                    }
                    // The adapter's list is taken from activity.filters rather than newFilters.
                    // This way it holds the activity's own instances, clicks mutate those
                    // instances, and the order follows activity.filters, not the tag order.
                    val uFilter = activity.filters
                        .filter { f ->
                            newFilters.any { w ->
                                w.filterId == f.filterId &&
                                        w.filterType == f.filterType
                            }
                        }
                    // This is the same view as the recyclerView above and only shadows that name.
                    val recyclerView: RecyclerView = activity.findViewById(R.id.list)
                    recyclerView.adapter =
                        SimpleFilterAdapter(uFilter, activity) {
                            // These steps are the same as in SearchActivityFoundFilterPicked: mark
                            // the filter active, reset the bar, return to the default panel, then
                            // showFilter.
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
                } else {
                    // A non-null empty list is the only case that shows the no-result panel here.
                    FirebaseProperties.logPage(activity, FirebaseProperties.Companion.ScreenView.Search_Tag_noResult)
                    activity.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild =
                        activity.findViewById<ViewFlipper>(R.id.viewFlipper)
                            .indexOfChild(activity.findViewById<LinearLayout>(R.id.search_no_result))
                }
            }
        }
    }
}
