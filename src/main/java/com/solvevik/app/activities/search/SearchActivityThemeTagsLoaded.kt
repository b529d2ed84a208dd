/*
 * Handles loaded theme tags. While the loader is still showing, it fetches the bookshelf tags and
 * adds both tag lists to the activity's filters. It then hides the loader and opens SearchFilter
 * with the current filters and the THEME type, expecting a result.
 */
package com.solvevik.app.activities.search

import android.app.ProgressDialog
import android.content.Intent
import com.solvevik.app.GetTagsBookShelfQuery
import com.solvevik.app.GetTagsQuery
import com.solvevik.app.type.EnumFilterTag
import com.solvevik.app.utils.ApolloHelper
import java.io.Serializable

class SearchActivityThemeTagsLoaded(
    private val activity: SearchActivity,
    private val loader: ProgressDialog
) : (List<GetTagsQuery.Tag>?) -> Unit {
    override fun invoke(tag: List<GetTagsQuery.Tag>?) {
        activity.runOnUiThread {
            // If the loader has already been hidden, the bookshelf query and the launch are
            // skipped.
            if (loader.isShowing) {
                ApolloHelper.callbackQuery(
                    activity,
                    GetTagsBookShelfQuery(),
                    {
                        // Theme tags are added before bookshelf tags, and both are added before
                        // the filters are copied into the intent.
                        activity.addThemeFilter(tag)
                        activity.addThemeFilter(it.tags())
                        loader.hide()
                        val intent = Intent(activity, SearchFilter::class.java)
                        // The filters are sent as an array snapshot taken at launch.
                        // SearchFilter's result comes back through onActivityResult with
                        // FILTER_CODE.
                        intent.putExtra("currentFilter", activity.filters.toTypedArray() as Serializable)
                        intent.putExtra("typeFilter", EnumFilterTag.THEME.rawValue())
                        activity.startActivityForResult(intent, activity.FILTER_CODE)
                    }
                )
            }
        }
    }
}
