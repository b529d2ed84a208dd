/*
 * Lets the user switch on or off the filters of one type and returns the full, updated filter
 * array as the activity result. The launching intent supplies every filter under "currentFilter"
 * and the type to show under "typeFilter". When that type is the theme tag, bookshelf filters
 * appear in a second list. Check callbacks from both lists find the matching entry in arrayFilter
 * by type and id and set its active flag. valid(), reached from the footer button or the menu
 * action, sends arrayFilter back and closes the screen.
 */
package com.solvevik.app.activities.search

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.solvevik.app.R
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.adapter.FilterAdapter
import com.solvevik.app.adapter.OnItemFilterCheckListener
import com.solvevik.app.type.EnumFilterTag
import com.solvevik.app.utils.FirebaseProperties
import java.io.Serializable

class SearchFilter : CustomActivity() {

    private var currentFilter : MutableList<Filter> = mutableListOf()
    /**
     * Holds the filters of all types received from the intent. The check callbacks change this
     * list and valid() returns it, so filters of types not shown here pass back unchanged.
     */
    private var arrayFilter: MutableList<Filter> = mutableListOf()
    lateinit var typeFilter: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.search_filter)
        supportActionBar?.let { supportActionBar ->
            supportActionBar.setTitle(R.string.theme)
            supportActionBar.setDisplayShowTitleEnabled(true)
        }

        // Entries are copied into arrayFilter only when the array is non-empty. With an empty
        // array both lists show nothing and valid() returns an empty array.
        val currentFilter = intent.extras?.get("currentFilter") as Array<Filter>
        if (currentFilter.isNotEmpty()) {
            this.arrayFilter = currentFilter.toMutableList()
        }

        typeFilter = (intent?.extras?.get("typeFilter")) as String
        // The main list shows only filters whose filterType equals the requested type. For
        // example, with the theme tag, bookshelf entries stay out of this list.
        val filters = arrayFilter.filter { it.filterType == typeFilter }
        addFilters(filters)

        // The theme screen also shows the bookshelf card. Any other type hides it.
        if(typeFilter == EnumFilterTag.THEME.rawValue()){

            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Search_By_Theme)

            val view = findViewById<MaterialCardView>(R.id.filtersBookshelfCard)
            view.visibility = View.VISIBLE
            val filter = arrayFilter.filter { it.filterType == EnumFilterTag.BOOKSHELF.rawValue() }
            addFiltersBookshelf(filter)
        }else{
            val view = findViewById<MaterialCardView>(R.id.filtersBookshelfCard)
            view.visibility = View.GONE
        }

        findViewById<MaterialCardView>(R.id.footer_base_activity).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.footer_button_base_activity)
            .setOnClickListener { valid() }

    }


    /**
     * Both handled ids still fall through to the superclass call.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            supportFinishAfterTransition()
        }
        if (id == R.id.action_valid) {
            valid()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Allow to set the list of filters
     */
    private fun addFilters(array: List<Filter>) {

        val view = findViewById<RecyclerView>(R.id.filters)
        view.layoutManager = LinearLayoutManager(this)

        val adapter = FilterAdapter(
                array,
                this,
                object : OnItemFilterCheckListener {
                    override fun onItemCheck(item: Filter) {
                        // The match is made on type and id so that the active flag is set on the
                        // entry in arrayFilter, which valid() returns. When nothing matches,
                        // nothing changes.
                        val index = arrayFilter.firstOrNull{it.filterType == item.filterType && it.filterId == item.filterId}
                        index?.active = true
                    }

                    override fun onItemUncheck(item: Filter) {
                        val index = arrayFilter.firstOrNull {it.filterType == item.filterType && it.filterId == item.filterId}
                        index?.active = false
                    }
                })
        view.adapter = adapter
    }

    /**
     * Allow to set the list of filters for bookshelf
     */
    private fun addFiltersBookshelf(array: List<Filter>) {

        // No bookshelf filters means the card is hidden again, even though onCreate has just made
        // it visible.
        if (array.isEmpty()) {
            val view = findViewById<MaterialCardView>(R.id.filtersBookshelfCard)
            view.visibility = View.GONE
            return
        }

        val view = findViewById<RecyclerView>(R.id.filtersBookshelf)
        view.layoutManager = LinearLayoutManager(this)

        val adapter = FilterAdapter(
                array,
                this,
                object : OnItemFilterCheckListener {
                    override fun onItemCheck(item: Filter) {
                        val index = arrayFilter.firstOrNull {it.filterType == item.filterType && it.filterId == item.filterId}
                        index?.active = true
                    }

                    override fun onItemUncheck(item: Filter) {
                        val index = arrayFilter.firstOrNull {it.filterType == item.filterType && it.filterId == item.filterId}
                        index?.active = false
                    }
                })
        view.adapter = adapter
    }


    /**
     * Every filter goes back to the caller, including its active state, not only the type shown on
     * this screen.
     */
    fun valid() {
        val data = Intent()
        data.putExtra("currentFilter", arrayFilter.toTypedArray() as Serializable)
        setResult(RESULT_OK, data)
        finish()
    }
}
