/*
 * Builds the pages of a ViewPager story player from the page list, inflating a different layout
 * for video, intro and conclusion entries. Intro and conclusion pages look for a locally stored
 * mp4 named from the kid id (or the public flag) and the story id. When that file exists, they
 * record its path and PlayerView through displayVideo. play() later attaches the one shared
 * SimpleExoPlayer to the last recorded PlayerView and starts the last recorded file. Each
 * instantiateItem call invokes callback once, after the page is built.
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

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.solvevik.app.R
import com.solvevik.app.activities.story.Page
import com.solvevik.app.activities.story.StoryPlayerType
import com.solvevik.app.component.BlurryCover
import com.solvevik.app.fragment.VideoMessage
import com.solvevik.app.models.Sequence
import com.solvevik.app.models.Story
import com.solvevik.app.utils.GlideApp

import java.io.File

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * page supplies both the item count and the data for each position; simpleExoPlayer is a single
 * player shared by all pages and moved between PlayerViews by play().
 */
class StoryPlayerNewAdapter(var context: Context,var page: List<Page>, var story: Story,var simpleExoPlayer: SimpleExoPlayer,var callback:() -> Unit,) : PagerAdapter() {
    var listener: PagerRecordListener? = null
    /**
     * Set only by displayVideo and null until a page with an existing video file has been
     * instantiated; each later call overwrites it along with currentAbsolutePath.
     */
    var currentPlayer: PlayerView? = null
    var currentAbsolutePath: String? = null
    // indicates whether the view belongs to that object
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are keyed by their root view, because instantiateItem returns the view itself.
        return view === obj
    }

    // gets the number of views
    override fun getCount(): Int {
        return page.size
    }

    // destroys instantiated views
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // instantiates the view
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var current = page[position]

        // Both the type and the class of obj must match; a video page whose obj is not a Sequence
        // falls through to the later checks.
        if(current.type == StoryPlayerType.type_video && current.obj is Sequence){
            var inflater = LayoutInflater.from(context)
            var view = inflater.inflate(R.layout.book_browser_page, container, false) as ViewGroup
            var gradient = view.findViewById<LinearLayout>(R.id.gradient)
            gradient.visibility = View.GONE
            var image = current.image

            if (image != null) {
                GlideApp
                    .with(context)
                    .asBitmap()
                    .load(image)
                    .into(view.findViewById<ImageView>(R.id.image))
                // Second load of the same image, center-cropped and blurred with radius 30 and
                // sampling 3, drawn as a backdrop into gradient2.
                GlideApp
                    .with(context)
                    .asBitmap()
                    .load(image)
                    .transform(
                        CenterCrop(),
                        BlurTransformation(30, 3)
                    )
                    .into(view.findViewById<ImageView>(R.id.gradient2))

            }

            container.addView(view)
            callback()

            return view
        }
        else if (current.type == StoryPlayerType.type_intro && current.obj is VideoMessage){
            var inflater = LayoutInflater.from(context)
            var view = inflater.inflate(R.layout.intro_story_player, container, false) as ViewGroup
            var playerView = view.findViewById<PlayerView>(R.id.playerView)
            // Gives each intro PlayerView a tag built from its position, e.g. "videoIntro2" for
            // position 2.
            playerView.setTag("videoIntro${position}")
            var image = current.image

            if (image != null) {
                view.findViewById<BlurryCover>(R.id.blurry_Cover).setImage(image)
            }
            story.book?.title?.let {
                view.findViewById<BlurryCover>(R.id.blurry_Cover).setText(it)
            }

            // The kid-specific file is checked first; the public file is checked only when kid is
            // null. For kid id 5 and story id 12 the name is intro5_12.mp4.
            var kid = current.kid
            if (kid != null){
                val cw = ContextWrapper(context)
                // Videos are read from the app-private directory that getDir returns for the name
                // of the files directory.
                val directory: File = cw.getDir(context!!.filesDir.name, Context.MODE_PRIVATE)
                val file = File(directory, "intro${kid.id}_${story.id}"+".mp4")
                // If the file is missing, the previously recorded player and path stay as they
                // were.
                if (file.exists()){
                    val absolutePath  = file.absolutePath
                    var filePlayerView = view.findViewById<PlayerView>(R.id.playerView)
                    displayVideo(absolutePath, filePlayerView)
                }
            }
            else if (current.isPublic){
                val cw = ContextWrapper(context)
                val directory: File = cw.getDir(context!!.filesDir.name, Context.MODE_PRIVATE)
                val file = File(directory, "intropublic"+"_${story.id}"+".mp4")
                if (file.exists()){
                    val absolutePath  = file.absolutePath
                    var filePlayerView = view.findViewById<PlayerView>(R.id.playerView)
                    displayVideo(absolutePath, filePlayerView)
                }
            }

            container.addView(view)
            callback()

            return view
        }
        else if (current.type == StoryPlayerType.type_conclusion){
            var inflater = LayoutInflater.from(context)
            var view = inflater.inflate(R.layout.conclusion_story_player, container, false) as ViewGroup
            var playerView = view.findViewById<PlayerView>(R.id.playerView)
            // Same tagging scheme as intro pages, e.g. "videoConclusion3".
            playerView.setTag("videoConclusion${position}")
            var image = current.image

            if (image != null) {
                view.findViewById<BlurryCover>(R.id.blurry_Cover).setImage(image)
            }
            story.book?.title?.let {
                view.findViewById<BlurryCover>(R.id.blurry_Cover).setText(it)
            }

            var kid = current.kid
            if (kid != null){
                val cw = ContextWrapper(context)
                val directory: File = cw.getDir(context!!.filesDir.name, Context.MODE_PRIVATE)
                // Conclusion videos use the "post" prefix, e.g. post5_12.mp4 for kid 5 and story
                // 12, or postpublic_12.mp4 when the page is public.
                val file = File(directory, "post${kid.id}_${story.id}"+".mp4")
                if (file.exists()){
                    val absolutePath  = file.absolutePath
                    var filePlayerView = view.findViewById<PlayerView>(R.id.playerView)
                    displayVideo(absolutePath, filePlayerView)
                }
            }
            else if (current.isPublic){
                val cw = ContextWrapper(context)
                val directory: File = cw.getDir(context!!.filesDir.name, Context.MODE_PRIVATE)
                val file = File(directory, "postpublic"+"_${story.id}"+".mp4")
                if (file.exists()){
                    val absolutePath  = file.absolutePath
                    var filePlayerView = view.findViewById<PlayerView>(R.id.playerView)
                    displayVideo(absolutePath, filePlayerView)
                }
            }

            container.addView(view)
            callback()

            return view
        }
        else{
            var inflater = LayoutInflater.from(context)
            callback()
            return inflater.inflate(R.layout.intro_story_player, container, false) as ViewGroup
        }
    }

    /**
     * Only records the target; nothing plays until play() is called.
     */
    fun displayVideo(absolutePath:String, playerView: PlayerView){
        currentAbsolutePath = absolutePath
        currentPlayer = playerView
    }



    fun play(){
        currentPlayer?.let {
            // Clearing before reassigning detaches the shared player from this view and then
            // attaches it again.
            it.player = null
            it.player = simpleExoPlayer
            it.requestFocus()
        }

        // Every call reloads the file and restarts it from position 0, even when the path has not
        // changed.
        currentAbsolutePath?.let {
            //set media source to video
            simpleExoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(it)))
            simpleExoPlayer.prepare()
            simpleExoPlayer.seekTo(0L)
            simpleExoPlayer.setPlayWhenReady(true);
            simpleExoPlayer.play()
        }

    }

}
