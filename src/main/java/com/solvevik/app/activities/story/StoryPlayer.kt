/*
 * Plays a story as a chain of locally stored MP4 clips inside a draggable, zoomable card, with a
 * ViewPager whose pages mirror the clip list. onCreate loads the Story and optional kids from
 * Realm, builds one ExoPlayer and calls downloadStory, which builds listPage (kid intro pages, one
 * video page per sequence, kid conclusion pages) and starts PRDownloader for sequence files not
 * yet on disk. downloadStory calls start() itself only when every sequence is already marked
 * downloaded; start() attaches the adapter and swaps the loader for the pager. currentIndex is
 * shared by the pager listeners, the end-of-playback handler and togglePlay, and showSequence
 * reads it to load and play the matching file.
 */
package com.solvevik.app.activities.story

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.ProgressDialog
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager

import com.downloader.PRDownloader
import com.downloader.Priority
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.adapter.StoryPlayerAdapter
import com.solvevik.app.models.Kid
import com.solvevik.app.models.Story
import com.solvevik.app.utils.FirebaseProperties

import io.realm.Realm

import java.io.File

import kotlinx.android.synthetic.main.story_player.*

import me.kungfucat.viewpagertransformers.DrawerTransformer

class StoryPlayer : AppCompatActivity(){

    lateinit var story: Story
    lateinit var progress: ProgressDialog

    var kid: Kid? = null
    var kids: List<Kid>? = null
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private var mediaDataSourceFactory: DataSource.Factory? = null
    /**
     * Milliseconds between ACTION_DOWN and ACTION_UP below which a touch on the card counts as a
     * tap and toggles zoom, on top of any drag.
     */
    internal var click_action_threshold = 200

    /**
     * Default Realm instance kept for the activity; downloadStory uses it for the write
     * transactions that set sequence.download.
     */
    var realm = Realm.getDefaultInstance()
    /**
     * Ordered as built by downloadStory: intro pages, then one video page per sequence, then
     * conclusion pages; page positions and currentIndex index into it.
     */
    var listPage = mutableListOf<StoryPlayerPage>()
    var adapter: StoryPlayerAdapter? = null
    /**
     * Makes the card zoom in automatically only the first time a video page is shown.
     */
    var firstToggle = false
    /**
     * Set on the first STATE_ENDED and cleared on STATE_READY, so a finished clip advances the
     * page only once even if the end state is reported again.
     */
    var isVideoEnded = false
    var currentIndex = 0
    var isStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.story_player)
        // The id comes from the "extra_object" extra; the !! makes the activity fail if no Story
        // matches it.
        story = Realm.getDefaultInstance().where(Story::class.java).equalTo("id", intent.extras?.get("extra_object") as String).findFirst()!!
        if(intent.hasExtra("kid_id")) {
            // findAll gives a list, so kids holds every Kid whose id equals the "kid_id" extra.
            kids = Realm.getDefaultInstance().where(Kid::class.java).equalTo("id", intent.extras?.get("kid_id") as String).findAll()
        }

        // A non-empty "kidsPreview" array replaces the kid_id result; an empty one leaves kids as
        // it was.
        if(intent.hasExtra("kidsPreview")) {
            val bundle = intent.extras?.get("kidsPreview") as Array<String>

            if(bundle.isNotEmpty()) {
                kids = Realm.getDefaultInstance().where(Kid::class.java).`in`("id", bundle).findAll()
            }
        }

        FirebaseProperties.logEvent(this, FirebaseProperties.Companion.CustomEvent.StartReading, "Tribu")


        findViewById<MaterialButton>(R.id.close).setOnClickListener {
            this.finish()
        }

        initializePlayer()
        // The loader stays visible until start() switches the flipper to view_pager.
        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(loader_view))

        text_loader.text = getString(R.string.loading_story)

        downloadStory()

        handleCardViewGesture()
        this.findViewById<MaterialButton>(R.id.play).setOnClickListener {
            togglePlay()
        }

        view_pager.setPageTransformer(true, DrawerTransformer())
        // Resets the play icon on every selection and shows the page only if it differs from
        // currentIndex; start() later adds a second listener that calls showSequence on every
        // selection.
        view_pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                val fab = findViewById<MaterialButton>(R.id.play)
                fab.setIcon(getDrawable(R.drawable.ic_play_arrow_black_24dp))
                // showSequence sets view_pager.currentItem to currentIndex, so when the selection
                // came from that call the positions match and the sequence is not reloaded.
                if(currentIndex != position) {
                    currentIndex = position
                    showSequence()
                }
            }
        })
    }

    private fun initializePlayer() {
        simpleExoPlayer = SimpleExoPlayer.Builder(this).build()
        simpleExoPlayer.addListener(object : Player.EventListener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)

                // The button icon follows the player's actual playing state, not the last button
                // press.
                if(isPlaying) {
                    val fabParent = findViewById<MaterialButton>(R.id.play)
                    fabParent.setIcon(getDrawable(R.drawable.ic_pause_black_24dp))
                } else {
                    val fabParent = findViewById<MaterialButton>(R.id.play)
                    fabParent.setIcon(getDrawable(R.drawable.ic_play_arrow_black_24dp))
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        if (!isVideoEnded) {
                            Log.d("STATE_ENDED", "STATE_ENDED")

                            // With three pages and currentIndex 1, the end of the clip moves to
                            // page 2 and plays it; at page 2 it stays and shows the play icon.
                            if(currentIndex < (listPage.size - 1)) {
                                currentIndex += 1
                                showSequence()
                            } else {
                                val fab = findViewById<MaterialButton>(R.id.play)
                                fab.setIcon(getDrawable(R.drawable.ic_play_arrow_black_24dp))
                            }
                            isVideoEnded = true
                        }
                    }
                    Player.STATE_READY -> {
                        isVideoEnded = false
                    }
                }
            }
        })
        mediaDataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, "SolveVik")
        )
        playerView.requestFocus()
    }

    private fun togglePlay() {
        // Restarts from page 0 only when on the last page and its clip has ended; e.g. three
        // pages, currentIndex 2, STATE_ENDED replays from the start, otherwise the button pauses
        // or resumes.
        if(currentIndex < (listPage.size-1) || simpleExoPlayer.playbackState != Player.STATE_ENDED) {
            if(simpleExoPlayer.isPlaying) {
                simpleExoPlayer.pause()
            } else {
                simpleExoPlayer.play()
            }
        } else {
            currentIndex = 0
            showSequence()
        }
    }

    private fun toggleZoom() {
        val card = findViewById<CardView>(R.id.card_view)
        // Below 2x the card animates to 2x and logs the Bubble screen; at 2x or more it animates
        // back to 1x and logs Bubble_Mini.
        if(card.scaleX < 2f) {

            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Bubble)

            val scaleDownX = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.card_view), "scaleX", 2f)
            val scaleDownY = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.card_view), "scaleY", 2f)
            scaleDownX.duration = 200
            scaleDownY.duration = 200

            val scaleDown = AnimatorSet()
            scaleDown.playTogether(scaleDownX, scaleDownY)
            // Copies the animated scaleX value onto both axes of the card on each frame.
            scaleDownX.addUpdateListener {
                findViewById<CardView>(R.id.card_view).scaleX = it.animatedValue.toString().toFloat()
                findViewById<CardView>(R.id.card_view).scaleY = it.animatedValue.toString().toFloat()
            }
            scaleDown.start()
        } else {
            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Bubble_Mini)
            val scaleDownX = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.card_view), "scaleX", 1f)
            val scaleDownY = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.card_view), "scaleY", 1f)
            scaleDownX.duration = 200
            scaleDownY.duration = 200

            val scaleDown = AnimatorSet()
            scaleDown.play(scaleDownX).with(scaleDownY)
            scaleDownX.addUpdateListener {
                findViewById<CardView>(R.id.card_view).scaleX = it.animatedValue.toString().toFloat()
                findViewById<CardView>(R.id.card_view).scaleY = it.animatedValue.toString().toFloat()
            }
            scaleDown.start()
        }
    }

    private fun downloadStory() {
        // Rebuilt from scratch, so each call re-derives the page list from what exists on disk.
        listPage = arrayListOf()

        kids?.forEach { kid ->
            val cw = ContextWrapper(applicationContext)
            // The same directory and file-name patterns are recomputed in showSequence; both must
            // agree for a downloaded clip to be found.
            val directory = cw.getDir(filesDir.name, Context.MODE_PRIVATE)
            val fileIntro = File(directory, "intro${kid.id}_${story.id}.mp4")
            if(fileIntro.exists()) {
                listPage.add(StoryPlayerPage(null, kid, StoryPlayerType.type_intro ))
            }
        }

        story.sequences!!.forEachIndexed { index, sequence ->
            listPage.add(StoryPlayerPage(sequence, null, StoryPlayerType.type_video ))
            val cw = ContextWrapper(applicationContext)
            val directory = cw.getDir(filesDir.name, Context.MODE_PRIVATE)
            val file = File(directory, "${sequence.id}_${story.id}.mp4")
            // A missing file with a URL is downloaded under the name showSequence looks for;
            // otherwise, including a missing file with no URL, the sequence is marked downloaded
            // inside a Realm transaction.
            if (!file.exists() && sequence.urlToSequenceVideo != null) {
                val url = sequence.urlToSequenceVideo
                val dirPath = directory.absolutePath
                PRDownloader.download(url, dirPath, "${sequence.id}_${story.id}.mp4")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .start(StoryPlayerSequenceDownloadListener(this@StoryPlayer, sequence))
            } else {
                realm.beginTransaction()
                sequence.download = true
                realm.commitTransaction()
            }
        }

        kids?.forEach { kid ->
            val cw = ContextWrapper(applicationContext)
            val directory = cw.getDir(filesDir.name, Context.MODE_PRIVATE)
            val fileConclusion = File(directory, "post${kid.id}_${story.id}.mp4")

            if(fileConclusion.exists()) {
                listPage.add(StoryPlayerPage(null, kid, StoryPlayerType.type_conclusion))
            }
        }

        // Starts only when no sequence has download other than true; if sequences is null the
        // chain yields null and start() is not called here.
        if(story.sequences?.filter { it.download != true }?.isEmpty() == true) {
            start()
        }
    }

    fun start() {
        this@StoryPlayer.isStarted = true

        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(view_pager))
        // Local to this start() call, so the adapter callback triggers showSequence once per
        // adapter.
        var first = true

        // The callback's first run shows the page at currentIndex; later runs are ignored.
        adapter = StoryPlayerAdapter(this, listPage, story) {
            if(first) {
                showSequence()
                first = false
            }
        }
        view_pager.adapter = adapter
        view_pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentIndex = position
                showSequence()
            }

        })
        view_pager.setCurrentItem(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the single player; it cannot be used after this.
        simpleExoPlayer.release()

        FirebaseProperties.logEvent(this, FirebaseProperties.Companion.CustomEvent.EndReading, "Tribu")
    }

    private fun showSequence() {
        // Stops the previous clip and detaches the view before deciding what the new page shows.
        simpleExoPlayer.stop()
        playerView.setPlayer(null)
        if (listPage.size > 0) {
            card_view.visibility = View.VISIBLE
            // Only video pages load a clip; intro and conclusion pages just move the pager and
            // leave the player stopped.
            if(listPage[currentIndex].type == StoryPlayerType.type_video) {
                val cw = ContextWrapper(applicationContext)
                val directory = cw.getDir(filesDir.name, Context.MODE_PRIVATE)
                val file = File(directory, "${listPage[currentIndex].currentSequence?.id}_${story.id}.mp4")
                if(file.exists()) {
                    displayVideo(file)
                }
                // Zooms the card once, on the first video page reached.
                if(!firstToggle) {
                    firstToggle = true
                    toggleZoom()
                }
            }
            // Keeps the pager in step with currentIndex when it changed from the end-of-clip
            // handler or togglePlay.
            view_pager.currentItem = currentIndex
        }
    }

    /**
     * Attaches the player, loads the file URI, seeks to 0 and sets playWhenReady so playback
     * starts as soon as preparation reaches STATE_READY, which also clears isVideoEnded.
     */
    private fun displayVideo(file: File) {
        mediaDataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, "SolveVik2")
        )
        playerView.setPlayer(simpleExoPlayer)
        playerView.requestFocus()

        val uri =  Uri.fromFile(file)

        simpleExoPlayer.setMediaItem(MediaItem.fromUri(uri))
        simpleExoPlayer.prepare()
        simpleExoPlayer.seekTo(0)
        simpleExoPlayer.playWhenReady = true

    }

    private fun handleCardViewGesture() {
        // Touch Listener
        findViewById<CardView>(R.id.card_view).setOnTouchListener(object : View.OnTouchListener {
            // Offset between the card's origin and the finger, kept so the card moves with the
            // finger instead of jumping its corner under it.
            var dX = 0f
            var dY = 0f
            override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    dX = view!!.x - motionEvent.rawX
                    dY = view!!.y - motionEvent.rawY
                    // Raised while held so the card draws above the rest; ACTION_UP sets it back
                    // to 1.
                    view!!.elevation = 100f
                }
                if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    // A zero-duration animation moves the card straight to the finger position on
                    // each move event.
                    view!!
                        .animate()
                        .x(motionEvent.rawX + dX)
                        .y(motionEvent.rawY + dY)
                        .setDuration(0)
                        .start()
                }
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    view!!.elevation = 1f

                    // A quick press toggles zoom; the snap below still runs, so a tap also settles
                    // the card into a corner.
                    if(motionEvent.eventTime - motionEvent.downTime < click_action_threshold) {
                        toggleZoom()
                    }
                    // Put restriction on moving
                    if (main.width / 2 < motionEvent.rawX) {
                        // Snaps to the bottom-right corner, using leftMargin as the inset on both
                        // axes; with main width 1080, margin 16 and card width 300, x = 1080 - 16
                        // - 300 = 764.
                        view!!
                            .animate()
                            .x(main.width - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0).toFloat() - view!!.width)
                            .y((main.height - view!!.height - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)).toFloat())
                            .setDuration(100)
                            .start()
                    } else {
                        // Released on the left half, the card snaps to the bottom-left corner at x
                        // = leftMargin.
                        view!!
                            .animate()
                            .x((view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin?.toFloat() ?: 0f)
                            .y((main.height - view!!.height - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)).toFloat())
                            .setDuration(100)
                            .start()
                    }
                }
                // Consuming every event keeps the whole gesture, from down to up, on this card.
                return true
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // onPause and onStop both pause the player; onResume below resumes playback on return.
        simpleExoPlayer.pause()
    }

    override fun onStop() {
        super.onStop()
        simpleExoPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback on every return, even if the user had paused before leaving.
        simpleExoPlayer.play()
    }
}
