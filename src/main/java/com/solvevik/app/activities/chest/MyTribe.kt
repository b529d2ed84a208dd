/*
 * A Fragment that shows the tribe of the kid held in ChestKid.kid as a grid, with a header section
 * followed by one SectionTribe of the kid's users. Users whose type is prospect, refused or
 * deactivated are filtered out. The column count comes from the screen width in 194 dp cells, and
 * the leftover width is split into side padding. The header spans a full row. Nothing is built
 * when the context or ChestKid.kid is null.
 */
package com.solvevik.app.activities.chest

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import kotlin.math.roundToInt

class MyTribe : Fragment() {
	lateinit var list:RecyclerView
	lateinit var image: ImageView

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
		return inflater.inflate(R.layout.my_tribe, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		//View
		list = view.findViewById(R.id.list)

		context?.let {
			FirebaseProperties.logPage(it, ScreenView.My_Tribe)
			val kid = ChestKid.kid

				//List
				kid?.let {
					val sectionAdapter = SectionedRecyclerViewAdapter()
					sectionAdapter.addSection(HeaderTribe(kid, context as Context))
					// If kidUsers is null, the filter call yields null, and that null is passed on
					// to SectionTribe.
					sectionAdapter.addSection(SectionTribe(kid.kidUsers?.filter {
						user -> user.kidUserType != EnumKidUser.PROSPECT.rawValue() &&  user.kidUserType != EnumKidUser.REFUSED.rawValue() &&  user.kidUserType != EnumKidUser.DEACTIVATED.rawValue()
					}, kid, context as Context))

					//Grid Layout
					//Get Size
					val dm = DisplayMetrics()
					val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
					windowManager.defaultDisplay.getMetrics(dm)
					val widthInDP = (dm.widthPixels / dm.density).roundToInt()
					// A width of 411 dp gives 411 / 194 = 2 columns, using 388 dp.
					val nbcolumn = widthInDP / 194

					// The leftover 23 dp is halved to 11 dp per side by integer division, and each
					// side is passed through Core.dpToPx before setPadding.
					list.setPadding(Core.dpToPx(list.context, ((widthInDP - (nbcolumn * 194)) / 2).toFloat()).toInt(), 0, Core.dpToPx(list.context, ((widthInDP - (nbcolumn * 194)) / 2).toFloat()).toInt(), list.paddingBottom)

					//Content
					val gridLayout = GridLayoutManager(list.context, nbcolumn)
					gridLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
						override fun getSpanSize(position: Int): Int {
							var column = 1
							// Only the header at position 0 spans every column, while each tribe
							// member takes one cell.
							if (position == 0) {
								column = nbcolumn
							}
							return column
						}
					}
					list.layoutManager = gridLayout
					list.adapter = sectionAdapter
				}
		}
	}
}
