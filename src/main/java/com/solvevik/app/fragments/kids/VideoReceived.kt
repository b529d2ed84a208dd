/*
 * Shows a paged list of story chest items for the kid held by the hosting KidStoriesDetails
 * activity, fetched with an Apollo GraphQL query. initViews binds the views, wires the "see more"
 * button, then shows the loader and starts the first load. load enqueues the query and posts its
 * result to the main thread, where loadList creates the adapter for the first page and appends
 * items for later pages. offset and limit are shared by all three: the button moves offset forward
 * before loading, and a failed load moves it back.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.android.material.button.MaterialButton
import com.solvevik.app.GetChestItemsAdultQuery
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.kids.KidStoriesDetails
import com.solvevik.app.fragment.ChestItem
import com.solvevik.app.type.EnumFilterItem
import com.solvevik.app.utils.Core

class VideoReceived : Fragment() {

    // Paging position and page size for the chest items query
    var offset: Int = 0

    /**
     * Also decides whether "see more" is shown: a page of exactly limit items counts as full, so 5
     * items show the button and 3 hide it.
     */
    var limit: Int = 5

    /**
     * Null until the first loadList call, which creates it; after that, pages are appended to it.
     */
    var adapterKid: VideoReceivedAdapter? = null

    lateinit var list: RecyclerView

    lateinit var button: MaterialButton

    lateinit var title: TextView

    lateinit var listEmpty: LinearLayout

    lateinit var loader: ProgressBar

    lateinit var description: TextView

    lateinit var viewFlipper: ViewFlipper

    lateinit var messageEmpty: TextView

    lateinit var emptyIcon: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.list_with_button, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        list = view.findViewById(R.id.list)
        title = view.findViewById(R.id.title)
        loader = view.findViewById(R.id.loader)
        listEmpty = view.findViewById(R.id.list_empty)
        description = view.findViewById(R.id.description)
        viewFlipper = view.findViewById(R.id.viewFlipper)
        messageEmpty = view.findViewById(R.id.message_empty)
        emptyIcon = view.findViewById(R.id.emptyIcon)

        // If the fragment has no context, no setup or loading happens at all.
        context?.let { context ->
            emptyIcon.setImageResource(R.drawable.etat_vide_ours)
            button.text = context.getString(R.string.see_more_items)
            button.visibility = View.GONE
            button.setOnClickListener {
                button.text = context.getString(R.string.loading)
                button.iconPadding = 40
                button.isClickable = false
                val drawable = CircularProgressDrawable(context)
                drawable.setStyle(CircularProgressDrawable.LARGE)
                drawable.setColorSchemeColors(
                    button.resources.getColor(
                        R.color.colorPrimary,
                        activity?.theme
                    )
                )
                // Spinner diameter, (centerRadius + strokeWidth) truncated to Int and then
                // doubled, so the drawable gets square bounds before it becomes the button icon.
                val d = (drawable.centerRadius + drawable.strokeWidth).toInt() * 2
                drawable.setBounds(0, 0, d, d)
                drawable.start()
                button.icon = drawable
                button.iconSize = 10
                // The offset moves forward before the query so that the next page is requested;
                // with limit 5, offset goes from 0 to 5. The button stays unclickable until a
                // callback resets it.
                offset += limit
                load(context, (activity as KidStoriesDetails).kid?.id ?: return@setOnClickListener)
            }
            title.text = context.getString(R.string.video_received_title)
            messageEmpty.text = context.getString(R.string.video_received_empty)

            addDecoration(context)
            // With no kid id, the function returns after the labels and divider are set, and the
            // loader is never shown.
            val kidId = (activity as KidStoriesDetails).kid?.id ?: return
            viewFlipper.displayedChild = viewFlipper.indexOfChild(loader)
            load(context, kidId)
        }
    }

    /**
     * Both callbacks run off the main thread, so each one posts to the main looper before touching
     * views. If appolo is null, nothing is enqueued and the loader stays visible.
     */
    fun load(context: Context, kidId: String) {
        // A new list for each call holds only this page; loadList either hands it to a new adapter
        // or appends its items.
        val listItems: MutableList<ChestItem> = mutableListOf()
        (context.applicationContext as SolveVik).appolo
            ?.query(
                GetChestItemsAdultQuery(
                    kidId,
                    Input.fromNullable(null),
                    Input.fromNullable(limit),
                    Input.fromNullable(EnumFilterItem.STORY),
                    Input.fromNullable(offset)
                )
            )
            ?.enqueue(object : ApolloCall.Callback<GetChestItemsAdultQuery.Data>() {
                override fun onFailure(e: ApolloException) {
                    Handler(context.mainLooper).post {
                        button.icon = null
                        button.isClickable = true
                        button.iconPadding = 0
                        button.iconSize = 0
                        button.text = context.getString(R.string.see_more_items)
                        viewFlipper.displayedChild = viewFlipper.indexOfChild(list)

                        // The page is empty here. On the first load this builds an empty adapter
                        // and shows the empty view. On later loads it only hides the button,
                        // because 0 differs from limit.
                        loadList(listItems)
                        // Undoes the button's step so that a retry asks for the same page again,
                        // for example 5 back to 0, and shows the button again for that retry.
                        if (offset > 0) {
                            offset -= limit
                            button.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onResponse(response: Response<GetChestItemsAdultQuery.Data>) {
                    val data = response.data()

                    // Null data or a null kid leaves chest null, which gives an empty page.
                    val chest = data?.kid()?.chests()
                    Handler(context.mainLooper).post {
                        // Items from every chest are flattened, in order, into one page list.
                        chest?.forEach { video ->
                            video.chestItems().forEach {
                                listItems.add(it.fragments().chestItem())
                            }
                        }

                        button.icon = null
                        button.isClickable = true
                        button.iconPadding = 0
                        button.iconSize = 0
                        button.text = context.getString(R.string.see_more_items)
                        viewFlipper.displayedChild = viewFlipper.indexOfChild(list)

                        loadList(listItems)
                    }
                }
            })
    }

    private fun loadList(listItems: MutableList<ChestItem>) {
        button.visibility = if (listItems.size == limit) View.VISIBLE else View.GONE
        activity?.let {
            val recycler = list

            // On the first call, the page list itself becomes the adapter's data, and the empty
            // view appears only if that first page is empty. An empty later page never switches to
            // it.
            if (adapterKid == null) {
                val kid = (it as KidStoriesDetails).kid
                adapterKid = VideoReceivedAdapter(listItems, kid, recycler.context)
                recycler.adapter = adapterKid

                recycler.layoutManager = LinearLayoutManager(recycler.context)

                if ((adapterKid?.itemCount ?: 0) <= 0) {
                    viewFlipper.displayedChild = viewFlipper.indexOfChild(listEmpty)
                }
            } else {
                listItems.forEach {
                    adapterKid?.addItem(it)
                }
            }
        }
    }

    /**
     * Called once from initViews before the first load, so every row gets the divider. Calling it
     * again would add a second decoration.
     */
    private fun addDecoration(context: Context) {
        val dividerItemDecoration =
            Core.Companion.DividerItemDecorator(
                context,
                R.color.gray_divider,
                1,
                26,
                true
            )
        list.addItemDecoration(dividerItemDecoration)
    }
}
