/*
 * Shows a three-page swipeable welcome tutorial with a dot indicator, a next button and a skip
 * button. onCreateView inflates the layout, and onViewCreated then calls initViews. initViews
 * binds the views, builds the page list, gives it to the pager through WelcomePageAdapter and
 * wires the listeners. Next moves forward one page, and on the last page it calls tutorialViewed
 * on the host. Skip calls tutorialViewed at once. Both casts require the host activity to be a
 * WelcomeActivity.
 */
package com.solvevik.app.fragments.welcome

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.welcome.WelcomeActivity
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class Tutorial:Fragment() {

    /**
     * These views are assigned in initViews, so reading any of them before onViewCreated throws.
     */
    lateinit var viewPager: ViewPager
    lateinit var wormDotsIndicator: DotsIndicator
    lateinit var nextBtn:MaterialButton
    lateinit var skipBtn:MaterialButton
    /**
     * Starts empty and is replaced with the three pages in initViews.
     */
    var listPages: ArrayList<WelcomePage> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tutorial,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // This runs only when the fragment has an activity with a window; otherwise the colour is
        // left as it was.
        activity?.window?.statusBarColor    = Color.parseColor("#acd9d4")

    }

    private fun initViews(view: View) {
        viewPager           = view.findViewById(R.id.view_pager)
        wormDotsIndicator   = view.findViewById(R.id.dots_indicator)
        nextBtn             = view.findViewById(R.id.next)
        skipBtn             = view.findViewById(R.id.skip)


        // All setup, including the button listeners, happens only when a context is present;
        // without one the views stay unbound.
        context?.let {
            listPages = arrayListOf(
                WelcomePage(getString(R.string.welcome_title1),
                    getString(R.string.welcome_subtitle1),R.drawable.welcome1),
                WelcomePage(getString(R.string.welcome_title2),
                    getString(R.string.welcome_subtitle2),R.drawable.welcome2),
                WelcomePage(getString(R.string.welcome_title3),
                    getString(R.string.welcome_subtitle3),R.drawable.welcome3)
            )
            // A limit of 3 covers every other page from any position, so all three page views stay
            // alive while swiping.
            viewPager.offscreenPageLimit = 3
            viewPager.adapter = WelcomePageAdapter(it,listPages)
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // The next button's label follows the selected page
                override fun onPageSelected(position: Int) {
                    // Only positions 0 to 2 change the label; any other position leaves the text
                    // as it is.
                    when(position){
                        0 ->{
                            nextBtn.text = getString(R.string.welcome_button1)
                        }

                        1 ->{
                            nextBtn.text = getString(R.string.welcome_button2)
                        }

                        2 ->{
                            nextBtn.text = getString(R.string.welcome_button3)
                        }
                    }

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            nextBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // With 3 pages, on page 1 the check is 2 < 3, so the pager moves to page 2. On
                    // page 2 the check is 3 < 3, which is false, so the tutorial ends. A null
                    // adapter counts as 0 and also ends it.
                    if (viewPager.currentItem + 1 < viewPager.adapter?.count ?: 0){
                        viewPager.currentItem = viewPager.currentItem + 1
                    } else {
                        (requireActivity() as WelcomeActivity).tutorialViewed()
                    }
                }
            })

            // Skip ends the tutorial from any page without stepping through the rest.
            skipBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (requireActivity() as WelcomeActivity).tutorialViewed()
                }
            })
            // This runs after the adapter is set, so the indicator sees the three-page count.
            wormDotsIndicator.setViewPager(viewPager)
        }
    }
}
