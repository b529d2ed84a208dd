/*
 * Wraps the basic_section layout so that its children go into an inner content container, below an
 * optional title, a loader and a hand animation. The init block inflates the layout into this
 * view, shows the title from styled attributes and stores the content container. After that,
 * addView sends later children there. showLoader switches the flipper between the loading and
 * content pages, showHand toggles the Lottie animation and setTitle replaces the title.
 */
package com.solvevik.app.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.airbnb.lottie.LottieAnimationView
import com.solvevik.app.R

class BasicSection(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * This is null while the internal layout is inflated, so addView attaches those views to this
     * layout itself. Once init assigns it, new children go into the content container.
     */
    private var contentView:LinearLayout?
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.basic_section, this, true)

        val attr = context?.obtainStyledAttributes(attrs, R.styleable.basic_section_list)

        contentView = findViewById(R.id.content_basic)
        val contentBasicTitle:TextView = findViewById(R.id.content_basic_title)

        attr?.let { a ->
            if (a.hasValue(1)) {
                val titleS = a.getString(1)
                titleS?.let { t ->
                    contentBasicTitle.visibility = View.VISIBLE
                    contentBasicTitle.text = t
                    contentBasicTitle.invalidate()
                }
            }
        }
    }

    fun showLoader(b: Boolean) {
        val viewFlipper = findViewById<ViewFlipper>(R.id.flipper_basic)
        val loading = findViewById<LinearLayout>(R.id.loading)
        if (b) {
            viewFlipper.displayedChild = viewFlipper.indexOfChild(loading)
        }
        else {
            viewFlipper.displayedChild = viewFlipper.indexOfChild(contentView)
        }
    }

    fun showHand(b: Boolean) {
        val handShake:LottieAnimationView = findViewById(R.id.hand_shake)
        if (b) {
            handShake.visibility = View.VISIBLE
            handShake.playAnimation()
        }
        else {
            handShake.visibility = View.GONE
        }
    }

    fun setTitle(str:String) {
        val titleView:TextView = findViewById(R.id.content_basic_title)
        titleView.text = str
        // An empty string hides the title with GONE so it takes no space.
        titleView.visibility = if (str.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The other addView overloads lead here, so children added from XML or from code both end up
     * in contentView once it is set.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (contentView == null) {
            super.addView(child, index, params)
        }
        else {
            contentView?.addView(child, index, params)
        }
    }
}
