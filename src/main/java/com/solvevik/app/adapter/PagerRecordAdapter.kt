/*
 * Fills a two-page ViewPager spread with the page records at index and index + 1, showing each
 * record's paragraph text and deciding where its sequence picture goes. A picture is drawn inside
 * a page only where its sequence ends within the spread. When both pages share a sequence, the
 * images are cleared and the URL is handed to the listener through getImageSticky, so the host can
 * show one picture across the spread. Reaching a new sequence on the left page is reported through
 * onNextSequence, so the listener must be set before pages are instantiated or those calls are
 * dropped.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.solvevik.app.R
import com.solvevik.app.models.Story
import com.solvevik.app.utils.Core

class PagerRecordAdapter(var context: Context, var index:Int, var page:List<PageRecord>, var story:Story) : PagerAdapter() {

    var listener: PagerRecordListener? = null

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough to match them.
        return view === obj
    }

    override fun getCount(): Int {
        // The spread always has two slots, and a slot past the end of the list gets an empty page.
        return 2
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)

    }

    fun setOnPagerRecordListener(listener: PagerRecordListener) {
        this.listener = listener
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val li = LayoutInflater.from(context)

        // Maps the slot to the list, so with index 6, position 1 shows page[7].
        val realPosition = position + index

        if(realPosition < page.size) {

            val layout =
                li.inflate(R.layout.record_activity_page, container, false) as ViewGroup
            // On phones only, the text's bottom margin follows the page height, so with
            // rightMargin 16 and a 1000 px layout it becomes 16 + 1000 * 0.2 = 216.
            if(!context.resources.getBoolean(R.bool.isTablet)){
            layout.findViewById<ConstraintLayout>(R.id.constraint)
                .addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Once the margin is set, setting it again would lay the page out again, endlessly
                        if ((layout.findViewById<TextView>(R.id.text).layoutParams as ViewGroup.MarginLayoutParams).run { bottomMargin == (rightMargin + v.height * 0.2).toInt() }) return
                        layout.findViewById<TextView>(R.id.text).layoutParams =
                            (layout.findViewById<TextView>(R.id.text).layoutParams as ViewGroup.MarginLayoutParams).apply {
                                setMargins(
                                    leftMargin,
                                    topMargin,
                                    rightMargin,
                                    (rightMargin + v.height * 0.2).toInt()
                                )
                            }
                        Log.d("tailleTextViewWidth", layout.findViewById<TextView>(R.id.text).width.toString())
                        Log.d("tailleTextViewHeight",layout.findViewById<TextView>(R.id.text).height.toString())
                    }
                })
            }

            val pageRecord = page[realPosition]

            // For the left page, the previous record decides whether a new sequence has begun, and
            // the next record decides whether the picture can stay on this page.
            if(position == 0) {
                val previousPage = page.getOrNull(realPosition-1)
                val nextPage = page.getOrNull(realPosition+1)

                if(previousPage != null) {
                    if (previousPage.sequence.id != pageRecord.sequence.id) {
                        listener?.onNextSequence()
                    }
                } else {

                if (realPosition == 0) {
                    layout.findViewById<ImageView>(R.id.image).setImageResource(0)

                        if (nextPage?.sequence?.id == pageRecord.sequence.id) {
                            listener?.getImageSticky(pageRecord.sequence?.page?.urlToPicture)
                        }

                }else{
                    Core.downloadImage(context, pageRecord.sequence?.page?.urlToPicture, layout.findViewById(R.id.image))
                }
                }
                // A sequence that ends on this page gets its picture inline, while one that goes
                // on to the right page is shown through the listener. For example, pages 4 and 5
                // both in sequence 7 get their images cleared here, and the URL is sent from here.
                if(nextPage!=null){
                    if (nextPage.sequence.id != pageRecord.sequence.id) {
                        Core.downloadImage(context, pageRecord.sequence?.page?.urlToPicture, layout.findViewById(R.id.image))
                    } else {
                        layout.findViewById<ImageView>(R.id.image).setImageResource(0)
                        listener?.getImageSticky(pageRecord.sequence?.page?.urlToPicture)
                    }
                }else{
                    Core.downloadImage(context, pageRecord.sequence?.page?.urlToPicture, layout.findViewById(R.id.image))
                }
            } else {
                // The right page draws its picture only when it starts a different sequence from
                // the left page, because otherwise the left page has already handed that picture
                // to the listener.
                val previousPage = page.getOrNull(realPosition - 1)
                if (previousPage != null) {
                    if (previousPage.sequence.id != pageRecord.sequence.id) {
                        Core.downloadImage(context, pageRecord.sequence?.page?.urlToPicture, layout.findViewById(R.id.image))
                    } else {
                        layout.findViewById<ImageView>(R.id.image).setImageResource(0)
                    }
                }
            }

            val text = pageRecord.paragraph.content
            layout.findViewById<TextView>(R.id.text).text = text
            // The same view is added to the container and returned as the key that
            // isViewFromObject and destroyItem receive.
            container.addView(layout)
            return layout

        }else{
            val layout = li.inflate(R.layout.record_activity_page, container, false) as ViewGroup

            return layout
        }

    }

}
