/*
 * Segmented reading-progress indicator. setProgress rebuilds one horizontal ProgressBar per page
 * inside the indicator container and fills each bar from the story and the current record
 * position. Bars for earlier sequences are full and later ones are empty. The current one shows
 * how far through its paragraphs the record is.
 */
package com.solvevik.app.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.solvevik.app.R
import com.solvevik.app.adapter.PageRecord
import com.solvevik.app.models.Story

import kotlinx.android.synthetic.main.indicator_pager.view.*

class IndicatorRecordPager(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    var min = 0
    var max = 1

    init {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.indicator_pager, this, true)
    }

    fun setProgress(story: Story, nbPage: Int, pageRecord: PageRecord) {
        // Cleared first so that repeated calls replace the bars instead of adding more.
        indicator.removeAllViews()
        for (i in 0 until nbPage) {
            val pb = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

            // Equal share of the container's current width, which is 0 if the container has not
            // been laid out yet.
            val width = indicator.width / nbPage

            val lp = LayoutParams(
                    width,
                    LayoutParams.MATCH_PARENT)
            pb?.layoutParams = lp
            pb?.background = context.resources.getDrawable(R.drawable.round_corners_indicator)
            pb?.progressDrawable = context.resources.getDrawable(R.drawable.whiteprogress)
            val scale = resources.getDisplayMetrics().density
            // Converts 1dp to pixels with rounding, e.g. density 2.0 gives 2.5 truncated to 2px of
            // side padding between bars.
            val dpAsPixels = (1 * scale + 0.5f).toInt()
            pb?.setPadding(dpAsPixels, 0, dpAsPixels, 0)
            val indexR = story.sequences?.indexOf(pageRecord.sequence)
            if (indexR!! > i) {
                pb?.progress = 100
            } else {
                pb?.progress = 0
                if (indexR == i) {
                    var total = story.sequences?.get(indexR!!)?.page?.paragraph?.size ?: 0
                    var totalrecord = story.sequences?.get(indexR)?.page?.paragraph?.indexOf(pageRecord.paragraph)
                    if (total != 0 && totalrecord != null) {
                        // Counts the current paragraph as read: paragraph index 1 of 4 gives
                        // (1+1)/4*100 = 50. A paragraph that is not found gives index -1, so the
                        // bar shows 0.
                        pb?.progress = ((totalrecord!! + 1).toFloat() / total.toFloat() * 100).toInt()
                    }
                }
            }
            pb?.secondaryProgress = 100
            pb?.max = 100
            indicator.addView(pb)
        }
    }
}
