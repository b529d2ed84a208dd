/*
 * Supplies the pager with one inflated view per WelcomePage. instantiateItem fills the image,
 * title and subtitle from the list entry at that position and returns the view itself as the page
 * key. destroyItem removes that same view, and isViewFromObject matches by identity because the
 * key and the view are one object.
 */
package com.solvevik.app.fragments.welcome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.solvevik.app.R

class WelcomePageAdapter(
    var context: Context,
    var listPages: List<WelcomePage>) :PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val container_layout = inflater.inflate(R.layout.welcome_page, container, false) as ViewGroup
        container_layout.findViewById<ImageView>(R.id.image).setImageResource(listPages.get(position).image)
        container_layout.findViewById<TextView>(R.id.title).text = listPages.get(position).title
        container_layout.findViewById<TextView>(R.id.subtitle).text = listPages.get(position).subtitle

        // The view was inflated with attachToRoot false, so the adapter must add it to the
        // container itself.
        container.addView(container_layout)
        return container_layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return listPages.size
    }

}
