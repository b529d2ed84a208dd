/*
 * Builds the pages of a ViewPager story player from StoryPlayerPage entries and picks a layout
 * from each page's type. Video pages show a picture, while intro and conclusion pages show the
 * book cover and title, plus a locally stored video if one exists. Each page view is added to the
 * container and returned as its own key, and callback runs once per instantiation.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.VideoView

import androidx.viewpager.widget.PagerAdapter

import com.solvevik.app.R
import com.solvevik.app.activities.story.StoryPlayerPage
import com.solvevik.app.activities.story.StoryPlayerType
import com.solvevik.app.component.BlurryCover
import com.solvevik.app.models.Story
import com.solvevik.app.utils.Core

import java.io.File

/**
 Used by the story player

 Inflate intro_story_player_old.xml and conclusion_story_player_old.xml
 Inflate book_browser_page when the story-player arrive at a video
 **Extends** PagerAdapter

 **View** book_browser_page

 **Callback** callback : called each time a page is instantiated

 */
class StoryPlayerAdapter(var context: Context,
                         var page: List<StoryPlayerPage>,
                         var story: Story,
                         var callback: () -> Unit) : PagerAdapter() {
    /**
     * instantiateItem returns the page view itself as the key, so an identity comparison is enough
     * here, and destroyItem can cast the key back to a View.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }


    var listener: PagerRecordListener? = null

    /**
     * There is one pager page per StoryPlayerPage, so an empty list gives an empty pager.
     */
    override fun getCount(): Int {
        return page.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val currentPage = page[position]

        if (currentPage.type == StoryPlayerType.type_video) { // --- IF THE VIEW WILL MOUNT A VIDEO

            val view = LayoutInflater.from(context).inflate(R.layout.book_browser_page, container, false) as ViewGroup
            // The gradient overlay is hidden and only the current sequence's page picture is
            // downloaded. If any link in that chain is null, a null URL is passed on.
            val gradient = view.findViewById<LinearLayout>(R.id.gradient)
            gradient.visibility = View.GONE
            Core.downloadImage(context, currentPage.currentSequence?.page?.urlToPicture, view.findViewById<ImageView>(R.id.image))
            container.addView(view)
            callback()
            return view

        }
        else if (currentPage.type == StoryPlayerType.type_intro) { // --- IF THE VIEW WILL MOUNT THE INTRO

            val rowView = LayoutInflater.from(context).inflate(R.layout.intro_story_player_old, container, false) as ViewGroup
            // Tags the VideoView with its position, e.g. videoIntro0 for position 0, so each intro
            // page's video view has a distinct tag.
            rowView.findViewById<VideoView>(R.id.videoView).tag = "videoIntro$position"

            story.book?.urlToCover?.let {
                rowView.findViewById<BlurryCover>(R.id.blurry_Cover).setImage(it)
            }

            story.book?.title?.let {
                rowView.findViewById<BlurryCover>(R.id.blurry_Cover).setText(it)
            }

            currentPage.kid?.let {

                // Looks for a recorded intro video for this kid and story in the private directory
                // returned by getDir for the files directory's name, e.g. intro12_34.mp4 for kid
                // 12 and story 34. Without a kid or without the file, the VideoView gets no
                // source.
                val contextWrapper = ContextWrapper(context)
                val directory = contextWrapper.getDir(context.filesDir.name, Context.MODE_PRIVATE)

                val path = File(directory, "intro" + it.id + "_" + story.id + ".mp4")
                if (path.exists()) {
                    displayVideo(path.absolutePath, rowView.findViewById<VideoView>(R.id.videoView))
                }
            }

            container.addView(rowView)

            callback()
            return rowView

        }
        else if (currentPage.type == StoryPlayerType.type_conclusion) { // --- IF THE VIEW WILL MOUNT THE CONCLUSION

            val rowView = LayoutInflater.from(context).inflate(R.layout.conclusion_story_player_old, container, false) as ViewGroup
            rowView.findViewById<VideoView>(R.id.videoView).tag = "videoConclusion$position"

            story.book?.urlToCover?.let {
                rowView.findViewById<BlurryCover>(R.id.blurry_Cover).setImage(it)
            }

            story.book?.title?.let {
                rowView.findViewById<BlurryCover>(R.id.blurry_Cover).setText(it)
            }

            currentPage.kid?.let {

                val contextWrapper = ContextWrapper(context)
                val directory = contextWrapper.getDir(context.filesDir.name, Context.MODE_PRIVATE)

                // Same lookup as the intro page but with the post prefix, e.g. post12_34.mp4 for
                // kid 12 and story 34.
                val path = File(directory, "post" + it.id + "_" + story.id + ".mp4")
                if (path.exists()) {
                    displayVideo(path.absolutePath, rowView.findViewById<VideoView>(R.id.videoView))
                }
            }

            container.addView(rowView)

            callback()
            return rowView

        }
        else { // --- IF NOTHING CAN BE DISPLAY

            // Any other page type gets a plain intro_story_player layout, and callback still runs
            // for it.
            val inflater = LayoutInflater.from(context)
            callback()
            return inflater.inflate(R.layout.intro_story_player, container, false) as ViewGroup

        }
    }


    private fun displayVideo(path : String, videoView: VideoView) {

        val videoURI = Uri.parse(path)
        videoView.setVideoURI(videoURI)

        // scale the video so that it fills the view while keeping its ratio
        videoView.setOnPreparedListener { mp ->

            val videoRatio = mp.videoWidth.toFloat() / mp.videoHeight.toFloat()
            // Runs only after preparation, when the video size is known, and stretches one axis by
            // the quotient of the two aspect ratios. A 1920x1080 video (1.78) in a 1080x1920 view
            // (0.5625) gives 3.16, which is applied to scaleX. A 1080x1920 video in a 1080x1080
            // view gives 0.5625, so scaleY becomes 1.78.
            val screenRatio = videoView.width.toFloat() / videoView.height.toFloat()
            val scaleFactor = videoRatio / screenRatio
            if (scaleFactor >= 1f) {
                videoView.scaleX = scaleFactor
            } else {
                videoView.scaleY = 1 / scaleFactor
            }
        }

    }

}
