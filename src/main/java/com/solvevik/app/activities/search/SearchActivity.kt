/*
 * Collects a list of Filter objects, starting from the caller's "currentFilter" extra, and hands
 * it back as the activity result when Apply is pressed. Filters arrive from three places: theme
 * tags fetched over GraphQL, a text search, and the SearchFilter screen, which handles year,
 * duration and language. Each GraphQL call is given callback objects that receive this activity
 * and a loader where one is shown. onActivityResult replaces the list with what SearchFilter
 * returns. showFilter redraws the chip row from the shared filters list after each change.
 */
package com.solvevik.app.activities.search

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.apollographql.apollo.ApolloQueryCall
import com.solvevik.app.GetTagsBookShelfQuery
import com.solvevik.app.GetTagsByTxtQuery
import com.solvevik.app.GetTagsQuery
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.type.EnumFilterTag
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import kotlinx.android.synthetic.main.search_activity.*
import java.io.Serializable

class SearchActivity : CustomActivity() {
    /**
     * Keeps the last text-search call so each new search can cancel it, and an older response
     * cannot arrive after a newer one.
     */
    var oldRequest: ApolloQueryCall<GetTagsByTxtQuery.Data>? = null
    /**
     * Request code for SearchFilter; onActivityResult only accepts results that carry this same
     * value.
     */
    internal var FILTER_CODE: Int = 0
    var filters = mutableListOf<Filter>()
    var graphQL = GraphQL()
    /**
     * The default-filter helpers copy whatever these lists hold when onCreate runs.
     */
    var listFilterLanguage = listOf<Filter>()
    var listFilterDuration = listOf<Filter>()
    private var listFilterAge = listOf<Filter>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.search_activity)

        if (supportActionBar != null) {
            supportActionBar?.setTitle(R.string.search)
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
        }

        FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Search_Tag)


        // The caller must pass a Filter array under "currentFilter"; a missing extra makes this
        // cast fail.
        val currentFilter = intent.extras?.get("currentFilter") as Array<Filter>
        // Chips are drawn here only when the caller passed filters; in the default branch the list
        // is filled but showFilter is not called.
        if (currentFilter.isNotEmpty()) {
            filters.addAll(currentFilter)
            showFilter()
        } else {
            //Add default filter
            addLanguageFilter()
            addDurationFilter()
            addYearFilter()
        }

        // Runs on every layout pass, so Apply shows only while the flipper displays the
        // search_default panel and hides on the loader or results panels.
        viewFlipper.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (viewFlipper.currentView == viewFlipper.findViewById<LinearLayout>(R.id.search_default)) {
                buttonApply.visibility = View.VISIBLE
            } else {
                buttonApply.visibility = View.GONE
            }
        }

        // The bar needs focus before showSoftInput, which only opens the keyboard for the focused
        // view.
        search_bar.requestFocus()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(search_bar, InputMethodManager.SHOW_IMPLICIT)

        this.search_bar.addTextChangedListener(SearchActivitySearchTextWatcher(this))

        age.setOnClickListener {
            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Search_By_Age)

            // The age button asks SearchFilter for the "year" filter type.
            searchByFilter("year")
        }
        byTheme.setOnClickListener {
            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Search_By_Theme)

            searchByFilter("theme")
        }
        duration.setOnClickListener {
            searchByFilter("duration")
            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Search_By_Duration)

        }
        language.setOnClickListener {
            searchByFilter("language")
            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Search_By_Lang)


        }
        buttonApply.setOnClickListener {
            this.valid()
        }
    }

    override fun onResume() {
        super.onResume()

        // post runs the scroll after layout, when the chip row has its final width. Turning off
        // smooth scrolling makes it jump to the right end at once.
        filtersView.post {
            filtersView.isSmoothScrollingEnabled = false
            filtersView.fullScroll(View.FOCUS_RIGHT)
            filtersView.isSmoothScrollingEnabled = true
        }
    }

    private fun searchByFilter(typeFilter: String) {
        // Themes are fetched in place rather than on the SearchFilter screen. The same loader goes
        // to both callbacks, so each outcome has access to it.
        if (typeFilter == "theme") {
            val loader = ProgressDialog(this)
            loader.show()
            graphQL.fetchTag(this, (this.application as SolveVik).appolo, SearchActivityThemeTagsFailed(this, loader), SearchActivityThemeTagsLoaded(this, loader))
        } else {
            // SearchFilter gets the whole current list plus the type to edit, and sends its result
            // back through onActivityResult.
            val myIntent = Intent(this, SearchFilter::class.java)
            myIntent.putExtra("currentFilter", filters.toTypedArray() as Serializable)
            myIntent.putExtra("typeFilter", typeFilter)
            this.startActivityForResult(myIntent, FILTER_CODE)
        }
    }

    public fun search(charSequence: CharSequence?) {
        // Showing the loader panel also hides Apply through the layout listener.
        this.viewFlipper.displayedChild = this.viewFlipper.indexOfChild(findViewById(R.id.search_loader))

        oldRequest?.cancel()

        // A null charSequence becomes the text "null" through Kotlin's null-safe toString.
        oldRequest = graphQL.fetchTagByTxt(this, (this.application as SolveVik).appolo, listOf(EnumFilterTag.STANDARD, EnumFilterTag.BOOKSHELF, EnumFilterTag.THEME), charSequence.toString(), SearchActivityTextSearchFailed(this), SearchActivityTextSearchLoaded(this))
    }

    public fun showFilter() {
        // A tapped chip gives back a filter type string, which reopens the matching picker. The
        // callback hides the divider and row when no chips remain.
        Core.chipGroupHandleView(this, this.chipGroup, filters, true,
                callbackClick = {
                    searchByFilter(it)
                },
                callback = {
                    if (this.chipGroup.childCount > 0) {
                        divider.visibility = LinearLayout.VISIBLE
                        this.filtersView.visibility = View.VISIBLE
                    } else {
                        divider.visibility = LinearLayout.GONE
                        this.filtersView.visibility = View.GONE
                    }
                }
        )
    }

    fun valid() {
        val intent = Intent()
        // The multiple-search event is logged only when at least one filter has active set to
        // true; null counts as inactive.
        if (this.filters.any { it.active == true }) {
            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Search_By_Multiple)
        }
        intent.putExtra("currentFilter", filters.toTypedArray() as Serializable)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == FILTER_CODE && resultCode == Activity.RESULT_OK) {
            // An empty result keeps the current filters. A non-empty one replaces the whole list
            // rather than merging into it.
            val currentFilter = data?.getSerializableExtra("currentFilter") as Array<Filter>
            if (currentFilter.isNotEmpty()) {
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Search_Add_Tag)
                filters = currentFilter.toMutableList()
                showFilter()
            }
        }

    }

    /**
     * Merges tags from either query type into filters and skips any whose id already matches a
     * filterId by string, so filterId 42 matches id "42". New filters start inactive.
     */
    fun addThemeFilter(tags: List<GetTagsQuery.Tag>?,
                       tags2: List<GetTagsByTxtQuery.Tag>? = null) {
        tags?.let {
            for (tag in tags) {
                val isDuplicates = this.filters.firstOrNull({ it.filterId.toString() == tag.id() })
                if (isDuplicates == null) {
                    // The label is emoji plus a space plus the label, so a null emoji with
                    // "Animals" gives " Animals". toInt throws on a non-numeric id.
                    this.filters.add(Filter((tag.emoji() ?: "") + " " + tag.label(), tag.id().toInt(), tag.category().rawValue(), tag.id(), false, null, tag.emoji(), tag.category().rawValue()))
                }
            }
        }
        tags2?.let {
            for (tag in tags2) {
                val isDuplicates = this.filters.firstOrNull({ it.filterId.toString() == tag.id() })
                if (isDuplicates == null) {
                    this.filters.add(Filter((tag.emoji() ?: "") + " " + tag.label(), tag.id().toInt(), tag.category().rawValue(), tag.id(), false, null, tag.emoji(), tag.category().rawValue()))
                }
            }
        }
    }

    /**
     * Same merge for bookshelf tags. A tag counts as a duplicate when the filter result for its id
     * is non-empty.
     */
    fun addThemeFilter(tags: List<GetTagsBookShelfQuery.Tag>?) {
        tags?.let {
            for (tag in tags) {
                val isDuplicates = this.filters.filter { it.filterId.toString() == tag.id() }
                if (isDuplicates.isEmpty()) {
                    this.filters.add(Filter((tag.emoji() ?: "") + " " + tag.label(), tag.id().toInt(),
                            tag.category().rawValue(), tag.id(), false, null, tag.emoji(),
                            tag.category().rawValue()))
                }
            }
        }
    }

    /**
     * Appends the language defaults after any filters already in the list.
     */
    private fun addLanguageFilter() {
        listFilterLanguage.forEach { filter ->
            filters.add(filter)
        }
    }

    private fun addDurationFilter() {
        listFilterDuration.forEach { filter ->
            filters.add(filter)
        }
    }

    private fun addYearFilter() {
        listFilterAge.forEach { filter ->
            filters.add(filter)
        }
    }
}
