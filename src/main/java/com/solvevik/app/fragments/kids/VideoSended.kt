/*
 * Shows a paged list of story items from a kid's chests, sent either by a given user or by the
 * signed-in user, with a "see more" button for the next page. After the layout is inflated,
 * initViews binds the views, sets the texts and starts the first load when the kid has an id.
 * Every load sends a query with the current offset and limit. Its result goes to loadList, which
 * builds the adapter on the first result and appends items on later ones. The offset, the button's
 * loading state and the ViewFlipper page are shared between the click handler and both query
 * callbacks.
 */
package com.solvevik.app.fragments.kids

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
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
import com.apollographql.apollo.api.Input
import com.google.android.material.button.MaterialButton
import com.solvevik.app.GetChestItemsAdultQuery
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.ChestItem
import com.solvevik.app.type.EnumFilterItem
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core

/**
 * If kid has no id, no query is ever sent. If user is null, the stored user id and the generic
 * texts are used instead.
 */
class VideoSended(
    var kid: Kid? = null,
    var user: UserSerializable? = null
): Fragment() {

    /**
     * Stays null until the first result reaches loadList; from then on, results are appended to
     * this adapter.
     */
    var adapterKid: RecordItemAdapter? = null
    /**
     * Index of the first item to request; each button click moves it forward by limit.
     */
    var offset = 0
    /**
     * Page size for the query, and also the item count that keeps the button visible.
     */
    var limit = 5
    lateinit var button: MaterialButton
    lateinit var list: RecyclerView
    lateinit var title: TextView
    lateinit var loader: ProgressBar
    lateinit var listEmpty: LinearLayout
    lateinit var description: TextView
    lateinit var viewFlipper: ViewFlipper
    lateinit var messageEmpty: TextView
    lateinit var emptyIcon: ImageView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        list = view.findViewById(R.id.list)
        title = view.findViewById(androidx.media.R.id.title)
        loader = view.findViewById(R.id.loader)
        listEmpty = view.findViewById(R.id.list_empty)
        description = view.findViewById(R.id.description)
        viewFlipper = view.findViewById(R.id.viewFlipper)
        messageEmpty = view.findViewById(R.id.message_empty)
        emptyIcon = view.findViewById(R.id.emptyIcon)
        // With no attached activity, none of the texts, listeners or loads are set up.
        val ctx = activity
        if(ctx != null) {
            emptyIcon.setImageResource(R.drawable.etat_vide_boite_aux_lettres)
            button.text = ctx.getString(R.string.see_more_items)
            button.setOnClickListener(object : View.OnClickListener {
                @SuppressLint("RestrictedApi")
                override fun onClick(v: View?) {
                    // Request the next page and show a spinner on the button meanwhile
                    offset += limit
                    button.text = ctx.getString(R.string.loading)
                    button.iconPadding = 40
                    // Disabled until a callback re-enables it, so a second click cannot move
                    // offset again during a request.
                    button.isClickable = false
                    val circularProgressDrawable = CircularProgressDrawable(ctx)
                    circularProgressDrawable.setStyle(CircularProgressDrawable.LARGE)
                    circularProgressDrawable.setColorSchemeColors(
                        button.resources.getColor(
                            R.color.colorPrimary,
                            activity?.theme
                        )
                    )
                    circularProgressDrawable.start()
                    button.icon = circularProgressDrawable
                    button.iconSize = 10
                    kid?.id?.let {
                        load(ctx, it)
                    }
                }
            })

            // The per-user title is used only when a user with a first name was given.
            val userFirstname = user?.firstname
            if(user != null && userFirstname != null) {
                title.text = ctx.getString(R.string.video_sended_title_other_user, userFirstname)
            } else {
                title.text = ctx.getString(R.string.video_sended_title)
            }

            val userOtherFirstname = user?.firstname
            if(user != null && userOtherFirstname != null) {
                messageEmpty.text = ctx.getString(R.string.video_sended_empty_other_user, kid?.firstname, userOtherFirstname)
            } else {
                messageEmpty.text = ctx.getString(R.string.video_sended_empty)
            }
            addDecoration(ctx)
            // The loader page is shown until a callback flips to the list.
            kid?.id?.let {
                viewFlipper.displayedChild = viewFlipper.indexOfChild(loader)
                load(ctx, it)
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.list_with_button, container, false)
    }
    public fun load(context: Context, kidId: String) {
        // A new list on each call, so loadList receives only this page's items.
        val listItems: MutableList<ChestItem> = mutableListOf()
        val settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        val userId = settings.getString("userId", "")
        // Falls back to the id saved in the "prefs" preferences, or "" if none was saved.
        val usrId = user?.id ?: userId
        val ctxt = activity
        ctxt?.let { _ctxt ->
            ApolloHelper.callbackQuery(
                _ctxt,
                GetChestItemsAdultQuery(
                    kidId,
                    Input.fromNullable(usrId),
                    Input.fromNullable(limit),
                    Input.fromNullable(EnumFilterItem.STORY),
                    Input.fromNullable(offset)
                ),
                {data: GetChestItemsAdultQuery.Data?->
                    val newList = data?.kid()?.chests()
                    // Both callbacks restore the button from its spinner state before the list is
                    // updated.
                    button.icon = null
                    button.isClickable = true
                    button.iconPadding = 0
                    button.iconSize = 0
                    button.text = _ctxt.getString(R.string.see_more_items)
                    // Items from every returned chest are joined in order into one list.
                    newList?.forEach { video ->
                        video.chestItems().forEach { chestItemEntry ->
                            val item = chestItemEntry.fragments().chestItem()
                            listItems.add(item)
                        }
                    }
                    viewFlipper.displayedChild = viewFlipper.indexOfChild(list)
                    loadList(listItems)
                },
                {
                    button.icon = null
                    button.isClickable = true
                    button.iconPadding = 0
                    button.iconSize = 0
                    button.text = _ctxt.getString(R.string.see_more_items)
                    viewFlipper.displayedChild = viewFlipper.indexOfChild(list)
                    // On failure an empty list is passed, which hides the button and, on a first
                    // load, shows the empty view.
                    loadList(listItems)
                    // Undoes the click's step and shows the button again, so the page can be
                    // retried; for example, offset 5 with limit 5 goes back to 0.
                    if (offset > 0) {
                        offset -= limit
                        button.visibility = View.VISIBLE
                    }
                }
            )
        }
    }

    internal fun loadList(listItems: MutableList<ChestItem>) {
        // Only a full page suggests more items: with limit 5, a page of 5 items keeps the button
        // and a page of 3 hides it.
        button.visibility = if(listItems.size == limit) View.VISIBLE else View.GONE
        val recycler = list
        if(adapterKid == null) {
            val kid2 = kid
            // The remove callback deletes from this first page's list and tells the RecyclerView
            // which row went away.
            adapterKid = RecordItemAdapter(listItems, kid2, recycler.context, { position ->
                listItems.removeAt(position)
                recycler.adapter?.notifyItemRemoved(position)
            })
            recycler.adapter = adapterKid
            recycler.layoutManager = LinearLayoutManager(recycler.context)
            adapterKid?.let {
                // The empty state is checked only when the adapter is first built.
                if(it.itemCount <= 0) {
                    viewFlipper.displayedChild = viewFlipper.indexOfChild(listEmpty)
                }
            }
        } else {
            // Later pages are added one item at a time through the existing adapter.
            for(item: ChestItem in listItems) {
                adapterKid?.addItem(item)
            }
        }
    }

    private fun addDecoration(context: Context) {

        val itemDecorator: RecyclerView.ItemDecoration =
            Core.Companion.DividerItemDecorator(
                context,
                R.color.gray_divider,
                1,
                26,
                true
            )
        // Called once per created view, so the list gets one divider decoration.
        list.addItemDecoration(itemDecorator)
    }
}
