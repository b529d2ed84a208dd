/*
 * Shows a configurable form inside a fragment: the constructor supplies the button label, field
 * list, texts and a click callback, and once the layout is inflated initViews binds the views and
 * wraps the fields in a FormAdapter. Whenever FormAdapter invokes the change lambda handed to it,
 * checkFieldsIsEnabled re-validates the required fields and toggles the button, which starts
 * disabled. If any field asks for a segment display, a strength bar is added above the list and
 * fed that field's value on change. A click passes this fragment to the callback, which can read
 * values through getField and swap the ViewFlipper with showLoader or hideLoader.
 */
package com.solvevik.app.fragments.settings

import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.component.SegmentedProgressBar

/**
 * Every constructor parameter defaults to null, so an instance built without arguments shows no
 * fields, title or legend, and its button does nothing when clicked.
 */
class FormCard(
    var buttonTitle: String? = null,
    var fields: List<Field>? = null,
    var titleSection: String? = null,
    var subtitleSection: String? = null,
    var legende: String? = null,
    var callback: ((FormCard) -> Unit)? = null,
) :
    Fragment() {
    var missing = false
    lateinit var myAdapter: FormAdapter
    lateinit var button: MaterialButton
    lateinit var list: RecyclerView
    lateinit var title: TextView
    lateinit var loader: ProgressBar
    lateinit var listEmpty: LinearLayout
    lateinit var viewFlipper: ViewFlipper
    lateinit var advancedView: LinearLayout
    lateinit var description: TextView
    lateinit var legendeView: TextView


    /**
     * Views are bound here rather than in onCreateView because the inflated hierarchy only exists
     * once onCreateView has returned it.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // The fragment manager attaches the returned view itself, so it is inflated without
        // attaching to the container.
        return inflater.inflate(R.layout.list_with_button, container, false)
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
        legendeView = view.findViewById(R.id.legende)
        // The form setup below only runs while the fragment has a context; the view lookups above
        // happen either way.
        context?.let { currentContext ->

            button.isEnabled = false
            buttonTitle?.let { buttonText ->
                button.text = buttonText
            }
            button.setOnClickListener { callback?.invoke(this) }
            title.text = titleSection
            legende?.let {
                legendeView.text = it
                legendeView.visibility = View.VISIBLE
            }
            fields?.let {
                // True as soon as at least one field has showSegment set.
                val hasSegments = it.filter { field -> field.showSegment }.isNotEmpty()

                if (hasSegments) {
                    // strength bar shown above the form for fields that request it
                    val segmentedProgressBar = SegmentedProgressBar(currentContext)
                    val heightInDp = 3f
                    // Converts 3dp to pixels for the current screen, e.g. a density of 2.0 gives 6
                    // pixels, truncated by toInt.
                    val height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, heightInDp, currentContext.resources.displayMetrics
                    ).toInt()
                    val layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height
                    ).apply {
                        // Left, top and right margins use margin_content, and the bottom margin is
                        // zero so the bar sits directly on the content below.
                        setMargins(
                            currentContext.resources.getDimension(R.dimen.margin_content).toInt(),
                            currentContext.resources.getDimension(R.dimen.margin_content).toInt(),
                            currentContext.resources.getDimension(R.dimen.margin_content).toInt(),
                            0
                        )
                    }
                    segmentedProgressBar.layoutParams = layoutParams
                    segmentedProgressBar.setMaxValue(5)
                    description.text = description.context.getString(R.string.complexity_password)
                    description.visibility = View.VISIBLE
                    TextViewCompat.setTextAppearance(description, R.style.Legende)
                    advancedView.visibility = View.VISIBLE
                    advancedView.addView(segmentedProgressBar)
                    // The lambda reads myAdapter, so it depends on FormAdapter calling it only
                    // after this assignment has finished.
                    myAdapter = FormAdapter(it, currentContext) { field ->
                        button.isEnabled = checkFieldsIsEnabled(myAdapter)
                        if (field.showSegment) {
                            // The strength bar is only recalculated when the changed field is a
                            // segment field and its value is not null.
                            field.value?.let { password ->
                                segmentedProgressBar.calculateStrength(password)
                            }
                        }
                    }
                } else {
                    myAdapter = FormAdapter(it, currentContext) {
                        button.isEnabled = checkFieldsIsEnabled(myAdapter)
                    }
                }
                checkFieldsIsEnabled(myAdapter)
                list.adapter = myAdapter
                list.layoutManager = LinearLayoutManager(list.context)
                // With no items, the flipper switches to the empty-state view in place of the
                // list.
                if (myAdapter.itemCount <= 0) {
                    viewFlipper.displayedChild = viewFlipper.indexOfChild(listEmpty)
                }

            }
            // A subtitle overrides any complexity text set above and hides both the button and the
            // list, leaving a text-only card.
            subtitleSection?.let { sSection ->
                description.text = sSection
                description.visibility = View.VISIBLE
                button.visibility = View.GONE
                list.visibility = View.GONE
            }

        }
    }

    fun showLoader() {
        viewFlipper.displayedChild = viewFlipper.indexOfChild(loader)
    }

    fun hideLoader() {
        viewFlipper.displayedChild = viewFlipper.indexOfChild(list)
    }

    /**
     * Linear search that returns the first field with a matching id, or null when fields is null
     * or nothing matches.
     */
    fun getField(id: String): Field? {
        fields?.forEach {
            if (it.id == id) {
                return it
            }
        }
        return null
    }

    /**
     * Every rule is checked without stopping early, and a single failure flips check to false;
     * fields that are not required are ignored.
     */
    fun checkFieldsIsEnabled(adapter: FormAdapter): Boolean {
        var check = true
        adapter.items.filter {
            it.required
        }.forEach {
            // password fields need at least 8 characters
            if (it.type == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                if (it.value!!.length < 8) {
                    check = false
                }
            }
            // E.g. new_password "secret12" with confirm_password "secret13" passes the length rule
            // but fails here; if no confirm_password field exists, the value is compared against
            // null.
            if (it.id == "new_password") {
                val matchingConfirmField =
                    adapter.items.firstOrNull { currentField -> currentField.id == "confirm_password" }
                if (it.value != matchingConfirmField?.value) {
                    check = false
                }
            }
            if (it.value == "") {
                check = false
            }
        }

        return check
    }
}
