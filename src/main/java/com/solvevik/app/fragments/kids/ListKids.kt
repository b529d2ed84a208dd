/*
 * Shows a list of kids inside a ViewFlipper that switches between a loader, the list and an
 * empty-state container. The constructor supplies a list type and an optional adapter;
 * onCreateView inflates the layout, and onViewCreated binds the views through initViews and then
 * installs any adapter it was given. While fetching, callers use showLoader, then pass the GraphQL
 * result to loadList, which flattens it into KidLight items, sorts active kids first and builds a
 * KidsAdapter whose item click opens KidDetails. initViews must run before the other methods,
 * because every lateinit view is assigned there.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.content.Intent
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
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.kids.KidDetails
import com.solvevik.app.bottomSheet.AddKidBS
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.utils.Core
import java.io.Serializable

/**
 * type picks the button label, the title, the description and which response lists loadList reads.
 * With a null type, populateList builds no adapter, so the empty state is shown.
 */
class ListKids(
        var type: TypeList? = null,
        var adapterRecyclerView: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null) : Fragment() {
    lateinit var button: MaterialButton
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var list: RecyclerView
    lateinit var loader: ProgressBar
    lateinit var listEmpty: LinearLayout
    /**
     * The state methods select a child by looking up its index, so the order of children in the
     * layout does not matter.
     */
    lateinit var viewFlipper: ViewFlipper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Load the adapter given at construction
        adapterRecyclerView?.let {
            loadAdapter(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_with_button, container, false)
    }

    fun showLoader() {
        viewFlipper.displayedChild = viewFlipper.indexOfChild(loader)
    }

    fun hideLoader() {
        viewFlipper.displayedChild = viewFlipper.indexOfChild(list)
    }

    /**
     * This method only ever switches to the empty container. With a nonzero itemCount it leaves
     * the flipper on whichever child was already shown.
     */
    fun loadAdapter(adapterCurrent: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        list.adapter = adapterCurrent
        // Set layout manager to position the items
        list.layoutManager = LinearLayoutManager(list.context)
        if (adapterCurrent.itemCount <= 0) {
            viewFlipper.displayedChild = viewFlipper.indexOfChild(listEmpty)
        }
    }

    /**
     * hideLoader runs first so that populateList can still override it with the empty state.
     * WAITING and REFUSED reach the empty else branch, so for them only the loader is hidden.
     */
    fun loadList(context: Context, kids: GraphQL.KidsSuperVised?) {
        hideLoader()
        type?.let {
            when (it) {
                TypeList.MODE_SUPERVISOR -> {
                    populateList(kids?.kidSupervisedResponse?.map { kid ->
                        kid.fragments().kidLight()
                    }?.toMutableList())
                }
                TypeList.NOT_SUPERVISOR -> {
                    // Merge the not supervised and guest star kids
                    val listFragmentKidLight = ArrayList<KidLight>()
                    // Not-supervised kids are added before guest star kids, and that order
                    // survives inside each active group because sortedWith is a stable sort.
                    kids?.kidNotSupervisedResponse?.forEach {
                        val fragmentKidLight = it.fragments().kidLight()
                        listFragmentKidLight.add(fragmentKidLight)
                    }
                    kids?.guestStarKidResponse?.forEach {
                        val fragmentKidLight = it.fragments().kidLight()
                        listFragmentKidLight.add(fragmentKidLight)
                    }
                    populateList(listFragmentKidLight)
                }
                else -> {}
            }
        }
    }

    fun populateList(kids: List<KidLight>?) {
        // Active kids first
        val kidsSortedActive = kids?.sortedWith(kotlin.Comparator{
            // The sort key is the negated active flag, and false sorts before true. For example,
            // [inactive A, active B] gives keys [true, false], so the result is [B, A].
            k1, k2 ->
            !k1.active() compareTo  !k2.active()
        })
        val adapter = type?.let {
            KidsAdapter(kidsSortedActive?.toMutableList(), list.context, it, clickItem())
        }
        list.adapter = adapter

        // Set layout manager to position the items
        list.layoutManager = LinearLayoutManager(list.context)
        // Elvis binds tighter than <=, so a null adapter counts as 0 and the empty container is
        // shown.
        if (adapter?.itemCount ?: 0 <= 0) {
            viewFlipper.displayedChild = viewFlipper.indexOfChild(listEmpty)
        }
    }

    /**
     * Each call appends another decorator to the RecyclerView. It is called once per initViews, on
     * a freshly inflated list.
     */
    private fun addDecoration(context: Context) {
        // Add decoration for dividers between list items
        val itemDecorator = Core.Companion.DividerItemDecorator(context, R.color.gray_divider, 1, 26, true)
        list.addItemDecoration(itemDecorator)
    }

    /**
     * The lambda reads the fragment's context at click time. It wraps the KidLight in a Kid and
     * passes it as a Serializable extra under the key "kid".
     */
    private fun clickItem(): (KidLight) -> Unit {
        return { kid ->
            val i = Intent(context, KidDetails::class.java)
            val kidClass = Kid(kid)
            i.putExtra("kid", kidClass as Serializable)
            startActivity(i)
        }
    }

    /**
     * The views are always bound, but everything inside activity?.let is configured only when the
     * fragment is attached to an activity.
     */
    private fun initViews(view: View) {
        // MaterialButton add a kid
        button = view.findViewById(R.id.button)

        // List of kid
        list = view.findViewById(R.id.list)

        // Title
        title = view.findViewById(R.id.title)

        // Description
        description = view.findViewById(R.id.description)

        // Loader
        loader = view.findViewById(R.id.loader)

        // Container for list empty
        listEmpty = view.findViewById(R.id.list_empty)

        // View flipper
        viewFlipper = view.findViewById(R.id.viewFlipper)

        // Init lottie view
        val handShake = view.findViewById<LottieAnimationView>(R.id.hand_shake)

        // Only when attached to an activity
        activity?.let { activity ->
            // Button label depends on the list type
            button.text = when (type) {
                TypeList.MODE_SUPERVISOR -> activity.getString(R.string.add_kid_supervisor_button)
                else -> activity.getString(R.string.add_kid_button)
            }

            // The activity is looked up again when the button is clicked, not captured from the
            // outer let. The sheet is shown with tag "1".
            button.setOnClickListener {
                this@ListKids.activity?.let {
                    it.supportFragmentManager?.let { mFragmentManager ->
                        // Show BottomSheetAddKid
                        //TODO: FIX callback
                        AddKidBS(null) {}.show(mFragmentManager, "1")
                    }
                }
            }




            // Add icon
            button.icon = button.context.getDrawable(R.drawable.ic_add_circle_black_24dp)

            // Optional hide waiting
            if (type == TypeList.WAITING) {
                // WAITING and REFUSED lists get no add button.
                button.visibility = View.GONE
            }

            // Optional hide refused
            if (type == TypeList.REFUSED) {
                button.visibility = View.GONE
            }

            // Manage title
            title.text = when (type) {
                TypeList.MODE_SUPERVISOR -> activity.getString(R.string.supervised_kids_title)
                TypeList.WAITING -> activity.getString(R.string.waiting_kids_title)
                TypeList.NOT_SUPERVISOR -> activity?.getString(R.string.not_supervised_kids_title)
                else -> {
                    // REFUSED and a null type fall through to here and reuse the waiting title.
                    activity?.getString(R.string.waiting_kids_title)
                }
            }

            // Manage description
            when (type) {
                // Only WAITING and MODE_SUPERVISOR set a description; other types keep the
                // layout's default visibility.
                TypeList.WAITING -> {
                    description.text = activity.getString(R.string.waiting_kids_description)
                    description.visibility = View.VISIBLE
                }
                TypeList.MODE_SUPERVISOR -> {
                    description.text = activity.getString(R.string.supervised_kids_description)
                    description.visibility = View.VISIBLE
                }
                else -> {
                }
            }

            // Optional show lottie view
            if (type == TypeList.WAITING) {
                // The hand-shake animation is made visible and played only for WAITING lists.
                handShake.visibility = View.VISIBLE
                handShake.playAnimation()
            }

            // Add item decoration with dividing for recycler view
            addDecoration(activity)
        }
    }
}
