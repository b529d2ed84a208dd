/*
 * A Fragment that shows the chest items of the kid held in ChestKid.kid as a paged grid.
 * onViewCreated builds a sectioned adapter with a header and a "loading" footer, requests the
 * first page, and sizes the grid columns from the screen width. A scroll listener asks for the
 * next page once the list reaches its bottom. chestItems runs the query with limit and offset, and
 * on the main thread appends each page as its own SectionChest. The isLoading and offset fields
 * are shared by the scroll listener and the query callback, and they decide whether and from where
 * the next page is fetched.
 */
package com.solvevik.app.activities.chest

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.api.Input
import com.solvevik.app.GetChestItemsQuery
import com.solvevik.app.R
import com.solvevik.app.fragment.ChestItem
import com.solvevik.app.type.EnumFilterItem
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import kotlin.math.roundToInt

class MyChest : Fragment() {
	lateinit var list:RecyclerView
	lateinit var sectionAdapter: SectionedRecyclerViewAdapter
	/**
	 * Set to true when a request starts, and reset only after a full page arrives, so a short
	 * final page stops further requests from scrolling.
	 */
	var isLoading = false
	var limit = 12
	/**
	 * Moved forward by limit after each full page, giving offsets 0, 12, 24 and so on.
	 */
	var offset = 0
	lateinit var image: ImageView

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
		return inflater.inflate(R.layout.my_chest, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		//View
		list = view.findViewById(R.id.list)

		context?.let {
			FirebaseProperties.logPage(it, ScreenView.My_Chest)
			val kid = ChestKid.kid

			//List
			sectionAdapter = SectionedRecyclerViewAdapter()
			sectionAdapter.addSection(HeaderChest(kid, it))
			sectionAdapter.addSection("loading", FooterChest())
			// Only the first page waits for a non-null id here, while the scroll listener later
			// reads kid.id with !!.
			kid.id?.let { id -> chestItems(it, id) }

			//Grid Layout
				//Get Size
				val dm = DisplayMetrics()
				val windowManager = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
				windowManager.defaultDisplay.getMetrics(dm)
				val widthInDP = (dm.widthPixels / dm.density).roundToInt()
				// Counts how many 304 dp cells fit across the screen; a width of 411 dp gives 1
				// column.
				val nbcolumn = widthInDP / 304

				// Half of the leftover width goes on each side, so for 411 dp it is (411 - 304) /
				// 2 = 53, and that value is passed to setPadding unchanged.
				list.setPadding((widthInDP - (nbcolumn * 304)) / 2, 0, (widthInDP - (nbcolumn * 304)) / 2, list.paddingBottom)

			//Grid Scroll
			list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					super.onScrollStateChanged(recyclerView, newState)
					// canScrollVertically(1) returns false once no more downward scrolling is
					// possible.
					if (!recyclerView.canScrollVertically(1) && !isLoading){
						chestItems(list.context, kid.id!!)
					}
				}
			})
			//Content
			val gridLayout = GridLayoutManager(list.context, nbcolumn)
			gridLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
				override fun getSpanSize(position: Int): Int {
					var column = 1
					// The footer, the empty layout and the header at position 0 each take a full
					// row, and every chest item takes one column.
					if( sectionAdapter.getSectionForPosition(position) is FooterChest){
						column = nbcolumn
					}else if (sectionAdapter.getSectionForPosition(position) is EmptyChest){
						column = nbcolumn
					}else if (position == 0){
						column = nbcolumn
					}
					return column
				}
			}
			list.layoutManager = gridLayout
			list.adapter = sectionAdapter
		}

	}

	fun chestItems(context: Context, kidId: String) {
		isLoading = true
		// A new list is made on each call, so each page becomes a separate section.
		val listItems = ArrayList<ChestItem>()
		ApolloHelper.callbackQuery(
			context,
			GetChestItemsQuery(
				kidId,
				Input.absent(),
				Input.fromNullable(limit),
				Input.fromNullable(EnumFilterItem.STORY),
				Input.fromNullable(offset)
				),
				{ data ->

					//Post the result to the main thread
					Handler(context.mainLooper).post(Runnable {
						//Response
						data.kid().chests().forEach { chest ->
							chest.chestItems().forEach { item ->
								listItems.add(item.fragments().chestItem())
							}
						}

						//Load List
						loadList(listItems)

						//Remove Loading Section
						sectionAdapter.removeSection("loading")

						//Load More
						if (listItems.size >= limit) {
							// The footer comes back only while the host activity is a ChestKid.
							if (getChestKid() != null) {
								sectionAdapter.addSection(
									"loading",
									FooterChest()
								)
							}
							isLoading = false
							offset += limit
						}

						//Empty Layout
						if (listItems.size == 0 && offset == 0) {
							sectionAdapter.addSection(
								"empty",
								getChestKid()?.let { EmptyChest(it) })
						}
					})
				})
	}

	private fun loadList(listItems: List<ChestItem>) {
		val kid = ChestKid.kid
		context?.let {
			// Each call adds one more section after the existing ones and then refreshes the whole
			// adapter.
			sectionAdapter.addSection(SectionChest(listItems, kid, true, it))
			list.adapter?.notifyDataSetChanged()
		}
	}

	private fun getChestKid(): ChestKid? {
		// This returns null when the fragment is detached or its activity is not a ChestKid.
		return activity as? ChestKid
	}

}
