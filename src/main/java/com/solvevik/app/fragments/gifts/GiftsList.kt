/*
 * Shows a paged list of gift video messages and uses a ViewFlipper to switch between a loader, an
 * empty state and the list. onCreateView inflates the layout, and onViewCreated binds the views
 * and resets the shared offset. A delayed query then fetches the first page. Each successful
 * non-empty page is appended to the adapter and moves offset forward by limit, and the adapter's
 * callback asks for later pages.
 */
package com.solvevik.app.fragments.gifts

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.api.Input
import com.solvevik.app.R
import com.solvevik.app.VideoMessageGiftQuery
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.FirebaseProperties

class GiftsList : Fragment() {

    companion object {
        /**
         * These live in the companion, so every instance shares them; initViews sets offset back
         * to 0 so each new view starts from the first page.
         */
        var offset: Int = 0
        var limit: Int = 5
    }

    lateinit var list: RecyclerView
    lateinit var giftAdapter: GiftsAdapter
    lateinit var viewFlipper: ViewFlipper
    lateinit var empty: LinearLayout
    lateinit var loader: LinearLayout
    /**
     * Set at the start of every request and cleared only after a page that is not both empty and
     * first.
     */
    var isLoading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(view: View) {
        list = view.findViewById(R.id.list)
        loader = view.findViewById(R.id.loader)
        empty = view.findViewById(R.id.empty)
        viewFlipper = view.findViewById(R.id.viewFlipper)
        offset = 0

        context?.let { context ->
            giftAdapter = GiftsAdapter(context, mutableListOf()) { loadGift(context, false) }
            list.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = giftAdapter
            }

            // The first query runs 200 ms later on the main looper.
            Handler(context.mainLooper).postDelayed({
                loadGift(context)
            }, 200)
        }
    }

    private fun loadGift(context: Context, loaderActive: Boolean = true) {
        isLoading = true
        if (loaderActive)
            viewFlipper.displayedChild = viewFlipper.indexOfChild(loader)
        ApolloHelper.callbackQuery(
            context,
            VideoMessageGiftQuery(Input.fromNullable(limit), Input.fromNullable(offset)),
            callback = {

                if (it.myVideoMessages().size == 0 && offset == 0) {
                    // The empty state shows only when offset is 0; an empty later page goes to the
                    // else branch, adds nothing, and still advances offset (limit 5: 10 becomes
                    // 15).
                    FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Gift_Empty)
                    viewFlipper.displayedChild = viewFlipper.indexOfChild(empty)
                } else {
                    if (offset == 0)
                        FirebaseProperties.logPage(
                            context,
                            FirebaseProperties.Companion.ScreenView.Gift
                        )
                    viewFlipper.displayedChild = viewFlipper.indexOfChild(list)
                    giftAdapter.addItems(it.myVideoMessages())
                    isLoading = false
                    offset += limit
                }
            },
            callbackError = {
                viewFlipper.displayedChild = viewFlipper.indexOfChild(empty)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.list, container, false)
    }
}
