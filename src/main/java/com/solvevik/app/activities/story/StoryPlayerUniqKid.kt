/*
 * Plays one story for one kid as a paged sequence of videos in a full-screen activity. It reads
 * the story and kid from the intent, then shows a loader. load() then runs these suspend steps in
 * order on the main dispatcher: fetch video messages, add the story's sequences as video pages,
 * download the videos, download the images, and finally start(). Each download step resumes only
 * when its check object resumes the continuation. After start(), the pages are shown in a
 * ViewPager, and a single ExoPlayer plays each video page inside a draggable, zoomable card. The
 * ViewPager listener, the player's end-of-video listener and the play button all share
 * currentIndex and listPage, and each of them drives showSequence().
 */
package com.solvevik.app.activities.story

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.marginLeft
import androidx.viewpager.widget.ViewPager
import com.apollographql.apollo.api.Input
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.Priority
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.VideoMessagesFromQuery
import com.solvevik.app.adapter.StoryPlayerNewAdapter
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.VideoMessage
import com.solvevik.app.models.Sequence
import com.solvevik.app.models.Story
import com.solvevik.app.type.EnumVideoMessage
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core.Companion.setSafeOnClickListener
import com.solvevik.app.utils.FirebaseProperties
import io.realm.Realm
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import me.kungfucat.viewpagertransformers.DrawerTransformer

/**
 * The activity is open, and readExtras, load, start and downloadListener can be overridden. Most
 * of the flow depends on listPage, currentIndex and the single simpleExoPlayer staying consistent.
 */
open class StoryPlayerUniqKid : AppCompatActivity() {
    lateinit var story: Story
    lateinit var kid: Kid
    /**
     * Position in listPage of the page being shown. onPageSelected and showSequence keep it equal
     * to the ViewPager's current item.
     */
    var currentIndex = 0
    /**
     * Set on the first STATE_ENDED and cleared on STATE_READY. A video that reports ended more
     * than once therefore advances the page only once.
     */
    var isVideoEnded = false
    var isStarted = false
    /**
     * Milliseconds between touch down and up below which a release counts as a tap that toggles
     * zoom. For example, a 150 ms tap zooms, while a 300 ms drag only snaps the card.
     */
    internal var click_action_threshold = 200
    /**
     * Ensures the card zooms automatically only the first time a video page is shown. After that,
     * only taps toggle the zoom.
     */
    var firstToggle = false

    //Download
    var listPage: MutableList<Page> = mutableListOf()

    var realm: Realm = Realm.getDefaultInstance()


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window.setFormat(PixelFormat.RGBA_8888)
    }

    //ExoPlayer
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private lateinit var simpleExoPlayer: SimpleExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The full-screen flag is set before setContentView so that the layout is inflated without
        // a status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.story_player)

        // readExtras throws when an extra is missing or the story is not stored. In that case the
        // activity finishes at once, before the player exists, which is why onDestroy checks that
        // simpleExoPlayer is initialized.
        try {
            readExtras()
        } catch (e: Exception) {
            finish()
            return
        }

        FirebaseProperties.logEvent(
            this,
            FirebaseProperties.Companion.CustomEvent.StartReading,
            "Tribu"
        )

        // The flipper shows the loader until start() switches it to the ViewPager.
        var vf = findViewById<ViewFlipper>(R.id.viewFlipper)
        var loadView = findViewById<RelativeLayout>(R.id.loader_view)
        vf.displayedChild = vf.indexOfChild(loadView);
        findViewById<TextView>(R.id.text_loader).text = getString(R.string.loading_story)


        handleCardViewGesture()

        val closeButton = findViewById<MaterialButton>(R.id.close)
        closeButton.setSafeOnClickListener {
            finish()
        }


        val playButton = findViewById<MaterialButton>(R.id.play);
        playButton.setOnClickListener {
            togglePlay()
        }

        // The player must exist before load(), because start() passes it to the adapter and the
        // listeners use it.
        initializePlayer()
        load()
    }

    open fun readExtras() {
        // Casting a null extra with as String throws. findFirst()!! also throws when no Story has
        // this id. onCreate catches both cases.
        val storyId = intent.extras?.get("story") as String
        story = Realm.getDefaultInstance().where(Story::class.java).equalTo("id", storyId).findFirst()!!
        kid = intent.extras?.get("kid") as Kid
    }

    open fun load() {
        // If either id is null, nothing loads and the loader stays on screen.
        if (kid.id != null && story.id != null) {
            listPage = mutableListOf<Page>()
            val kidId = kid.id!!
            val storyId = story.id!!
            // Each call suspends until its callback resumes it, so start() runs only after both
            // the video and image download passes have completed.
            GlobalScope.launch(Dispatchers.Main) {
                getVideoMessageSequences(kidId, storyId)
                getSequence()
                downloadStory()
                downloadImages()
                start()
            }
        }
    }

    private fun initializePlayer() {
        simpleExoPlayer = SimpleExoPlayer.Builder(this).build()

        simpleExoPlayer.addListener(object : Player.EventListener {

            // Swaps the play button's icon so that it always reflects whether the player is
            // actually playing.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                if (isPlaying) {
                    val playButton = findViewById<MaterialButton>(R.id.play);
                    playButton.setIcon(
                        getDrawable(
                            R.drawable.ic_pause_black_24dp
                        )
                    )
                } else {
                    val playButton = findViewById<MaterialButton>(R.id.play);
                    playButton.setIcon(
                        getDrawable(
                            R.drawable.ic_play_arrow_black_24dp
                        )
                    )
                }
            }

            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        if (!isVideoEnded) {

                            Log.d("STATE_ENDED", "STATE_ENDED")
                            // Advances to the next page when one exists. On the last page it only
                            // resets the icon to play, so togglePlay can restart from the
                            // beginning.
                            if (currentIndex < listPage.size - 1) {
                                currentIndex += 1
                                showSequence()
                            } else {
                                val playButton = findViewById<MaterialButton>(R.id.play);
                                playButton.setIcon(
                                    getDrawable(
                                        R.drawable.ic_play_arrow_black_24dp
                                    )
                                )
                            }
                            isVideoEnded = true
                        }
                    }
                    Player.STATE_BUFFERING -> {
                    }
                    Player.STATE_IDLE -> {
                    }
                    Player.STATE_READY -> isVideoEnded = false
                }

            }
        })

        mediaDataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, "SolveVik")
        )

        val playerView = findViewById<PlayerView>(R.id.playerView);
        playerView.requestFocus()
    }

    /**
     * Requests one image per page and resumes when StoryPlayerUniqKidAllImagesDownloadedCheck
     * resumes cb. That check is invoked as pages complete, and immediately for pages that need no
     * image.
     */
    suspend fun downloadImages() {
        return suspendCancellableCoroutine { cb ->
            val checkDownloaded: () -> Unit =
                StoryPlayerUniqKidAllImagesDownloadedCheck(cb, this)

            val downloadImage: (String?, Page) -> Any =
                StoryPlayerUniqKidPageImageLoader(checkDownloaded, this)

            // Clears the flags that downloadStory set, so that this pass counts image completions
            // on its own.
            for (page in listPage) {
                page.downloaded = false
            }

            for (page in listPage) {
                if (page.type == StoryPlayerType.type_video) {
                    val sequence = page.obj as Sequence
                    downloadImage(sequence.page?.urlToPicture, page)
                } else {
                    // Intro and conclusion pages use the book cover image, while video pages use
                    // their sequence's page picture.
                    if (page.type == StoryPlayerType.type_intro || page.type == StoryPlayerType.type_conclusion) {
                        downloadImage(story.book?.urlToCover, page)
                    } else {
                        page.downloaded = true
                        checkDownloaded()
                    }
                }
            }
        }
    }


    open fun start() {
        isStarted = true

        var vf = findViewById<ViewFlipper>(R.id.viewFlipper)
        var loadView = findViewById<ViewPager>(R.id.view_pager)
        vf.displayedChild = vf.indexOfChild(loadView);

        var first = true
        val finalList: MutableList<Page> = mutableListOf()

        // Orders the pages as intro, then video, then conclusion, and drops pages of any other
        // type. For example, [video1, intro, video2, conclusion] becomes [intro, video1, video2,
        // conclusion].
        finalList.addAll(listPage.filter { it.type == StoryPlayerType.type_intro })
        finalList.addAll(listPage.filter { it.type == StoryPlayerType.type_video })
        finalList.addAll(listPage.filter { it.type == StoryPlayerType.type_conclusion })

        listPage = finalList


        adapter =
            StoryPlayerNewAdapter(
                this,
                listPage,
                story,
                simpleExoPlayer,
                callback = {
                    if (first) {
                        showSequence()
                        first = false
                    }
                })

        val viewPager = findViewById<ViewPager>(R.id.view_pager);
        viewPager.adapter = adapter
        viewPager.setPageTransformer(true, DrawerTransformer())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // A swipe changes the position, so currentIndex is updated and the new page is
                // shown. When showSequence has already set currentIndex, the equal check prevents
                // showing the page a second time.
                if (currentIndex != position) {
                    currentIndex = position
                    showSequence()
                }
            }
        })
        viewPager.setCurrentItem(0)
    }

    var adapter: StoryPlayerNewAdapter? = null

    private fun showSequence() {
        // Stops playback and detaches the player from the view before the next page is chosen.
        // This keeps the previous video from continuing behind the new page.
        simpleExoPlayer.stop();
        val playerView = findViewById<PlayerView>(R.id.playerView);
        playerView.player = null

        if (listPage.size > 0) {
            val card_view = findViewById<CardView>(R.id.card_view);
            card_view.visibility = View.VISIBLE
            if (listPage[currentIndex].type == StoryPlayerType.type_video) {
                val currentSequence = listPage[currentIndex].obj as Sequence
                val cw = ContextWrapper(applicationContext)
                val directory = cw.getDir(filesDir.name, Context.MODE_PRIVATE)
                // Uses the same file name that downloadStory writes, <sequenceId>_<storyId>.mp4.
                // If the file is absent, the card stays visible but nothing plays.
                val f = File(directory, currentSequence.id + "_" + story.id + ".mp4")
                if (f.exists()) {
                    displayVideo(f)
                }
                if (!firstToggle) {
                    firstToggle = true
                    toggleZoom()
                }
            } else if (listPage[currentIndex].type == StoryPlayerType.type_intro) {
                // Intro and conclusion pages hide the card and let the adapter play instead.
                val card_view = findViewById<CardView>(R.id.card_view);
                card_view.visibility = View.GONE
                adapter?.play()
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Hello)
            } else if (listPage[currentIndex].type == StoryPlayerType.type_conclusion) {
                val card_view = findViewById<CardView>(R.id.card_view);
                card_view.visibility = View.GONE
                adapter?.play()
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Bye)
            }

            val viewPager = findViewById<ViewPager>(R.id.view_pager);
            // Moves the pager to match the index, which matters when the player's end listener
            // advanced it rather than a swipe.
            viewPager.setCurrentItem(currentIndex)
        }
    }

    private fun displayVideo(f: File) {
        mediaDataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, "SolveVik2")
        )
        val playerView = findViewById<PlayerView>(R.id.playerView);
        // Attaches the shared player to the view again, because showSequence detaches it.
        playerView.player = simpleExoPlayer
        playerView.requestFocus()

        val uri = Uri.fromFile(f)
        // Plays the local file from its start and begins playing as soon as the player is ready.
        simpleExoPlayer.setMediaItem(MediaItem.fromUri(uri))
        simpleExoPlayer.prepare()
        simpleExoPlayer.seekTo(0)
        simpleExoPlayer.playWhenReady = true
    }

    /**
     * Queries video messages for the kid and story, with the third input null. Both the success
     * handler and the failure handler receive cb, and those handlers decide when the coroutine
     * resumes.
     */
    suspend fun getVideoMessageSequences(kidId: String, storyId: String) {
        return suspendCancellableCoroutine { cb ->
            ApolloHelper.callbackQuery(
                this,
                VideoMessagesFromQuery(kidId, Input.fromNullable(storyId), Input.fromNullable(null)),
                StoryPlayerUniqKidVideoMessagesLoaded(cb, this, kidId, storyId),
                StoryPlayerUniqKidVideoMessagesFailed(cb)
            )
        }
    }


    /**
     * Because load() runs on the main dispatcher, runOnUiThread runs its block immediately. The
     * sequence pages are therefore already added when cb resumes.
     */
    suspend fun getSequence() {
        return suspendCancellableCoroutine { cb ->
            this.runOnUiThread {
                for (s in story.sequences.orEmpty()) {
                    listPage.add(Page(s, false, StoryPlayerType.type_video))
                }
            }
            cb.resume(Unit)
        }
    }

    private fun downloadRequest(
        url: String,
        path: String,
        filename: String,
        p: Page,
        cb: () -> Unit
    ) {
        // Starts a download at immediate priority. The listener returned by downloadListener
        // receives the page and the completion callback.
        PRDownloader
            .download(url, path, filename)
            .setPriority(Priority.IMMEDIATE)
            .build()
            .start(downloadListener(p, cb))
    }

    /**
     * Can be overridden to observe or replace download completion. The default delegates to
     * StoryPlayerUniqKidDownloadRequestClosure.
     */
    open fun downloadListener(p: Page, cb: () -> Unit): OnDownloadListener = StoryPlayerUniqKidDownloadRequestClosure(this, p, cb)

    /**
     * Names each file by page kind. With sequence s1, kid k3 and story st9, the names are
     * s1_st9.mp4, introk3_st9.mp4 and postk3_st9.mp4. A file that exists already, or a missing
     * URL, marks the page downloaded at once; otherwise a download runs and its completion
     * callback handles the page.
     */
    suspend fun downloadStory() {
        val cw = ContextWrapper(applicationContext)
        val directory = cw.getDir(filesDir.name, Context.MODE_PRIVATE)

        return suspendCancellableCoroutine { cb ->

            val checkDownloaded: () -> Unit =
                StoryPlayerUniqKidAllVideosDownloadedCheck(cb, this, directory)

            for (p in listPage) {
                when (val obj = p.obj) {
                    is Sequence -> {
                        val f = File(directory, obj.id + "_" + story.id + ".mp4")
                        if (!f.exists()) {
                            if (obj.urlToSequenceVideo != null) {
                                downloadRequest(
                                    obj.urlToSequenceVideo!!,
                                    directory.absolutePath,
                                    obj.id + "_" + story.id + ".mp4",
                                    p,
                                    StoryPlayerUniqKidSequenceVideoDownloaded(
                                        p, checkDownloaded, this, directory
                                    )
                                )
                            } else {
                                p.downloaded = true
                                checkDownloaded()
                            }
                        } else {
                            p.downloaded = true
                            checkDownloaded()
                        }
                    }
                    is VideoMessage -> {
                        when (obj.category()) {
                            EnumVideoMessage.STORY_INTRODUCTION -> {
                                val f = File(directory, "intro" + kid.id + "_" + story.id + ".mp4")
                                if (!f.exists()) {
                                    if (obj.urlToVideoMessageVideo() != null) {
                                        downloadRequest(
                                            obj.urlToVideoMessageVideo()!!,
                                            directory.absolutePath,
                                            "intro" + kid.id + "_" + story.id + ".mp4",
                                            p,
                                            StoryPlayerUniqKidIntroVideoDownloaded(
                                                p, checkDownloaded, this, directory
                                            )
                                        )
                                    } else {
                                        p.downloaded = true
                                        checkDownloaded()
                                    }
                                } else {
                                    p.downloaded = true
                                    checkDownloaded()
                                }
                            }
                            EnumVideoMessage.STORY_CONCLUSION -> {
                                val f = File(directory, "post" + kid.id + "_" + story.id + ".mp4")
                                if (!f.exists()) {
                                    if (obj.urlToVideoMessageVideo() != null) {
                                        downloadRequest(
                                            obj.urlToVideoMessageVideo()!!,
                                            directory.absolutePath,
                                            "post" + kid.id + "_" + story.id + ".mp4",
                                            p,
                                            StoryPlayerUniqKidConclusionVideoDownloaded(
                                                p, checkDownloaded, this, directory
                                            )
                                        )
                                    } else {
                                        p.downloaded = true
                                        checkDownloaded()
                                    }
                                } else {
                                    p.downloaded = true
                                    checkDownloaded()
                                }
                            }
                            else -> {
                                // Video messages of any other category call the check without
                                // marking their page downloaded.
                                checkDownloaded();
                            }
                        }
                    }
                }
            }
        }
    }

    private fun togglePlay() {
        // Toggles play and pause on every page except the last, where a press restarts from index
        // 0. For example, with 4 pages, indices 0 to 2 toggle, and index 3 restarts.
        if (currentIndex < listPage.size - 1) {
            if (simpleExoPlayer.isPlaying) {
                Log.d("togglePlay", "pause")
                simpleExoPlayer.pause()
            } else {
                Log.d("togglePlay", "play")
                simpleExoPlayer.play()
            }
        } else {
            currentIndex = 0;
            showSequence()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses in both onPause and onStop, while onResume always calls play, even if the user
        // had paused before leaving.
        simpleExoPlayer.pause()
    }

    override fun onStop() {
        super.onStop()
        simpleExoPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        simpleExoPlayer.play()
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun handleCardViewGesture() {
        // Offsets from the touch point to the card's corner are recorded on down, so that the card
        // keeps its grab point while it is dragged.
        var dX = 0f
        var dY = 0f

        val cardView = findViewById<CardView>(R.id.card_view)


        cardView.setOnTouchListener { view, event ->

            if (event.action == MotionEvent.ACTION_DOWN) {
                dX = view.x - event.rawX
                dY = view.y - event.rawY
                view.elevation = 100F
            }

            if (event.action == MotionEvent.ACTION_MOVE) {

                // A zero-duration animation moves the card to follow the finger without any lag.
                view.animate()
                    .x(event.rawX + dX)
                    .y(event.rawY + dY)
                    .setDuration(0)
                    .start()
            }

            if (event.action == MotionEvent.ACTION_UP) {
                view.elevation = 1F
                // A press shorter than the threshold counts as a tap, and it still snaps the card
                // after toggling zoom.
                if (event.eventTime - event.downTime < click_action_threshold) {
                    toggleZoom()
                }

                val layout = findViewById<RelativeLayout>(R.id.main)

                // Snap the card to the bottom corner on the side where it was released
                if (((layout.width / 2).toFloat()) < event.rawX) {
                    // For example, with a 1080-pixel-wide layout, a release at rawX 700 is past
                    // 540, so the card goes to the right corner, inset by its left margin.
                    view.animate()
                        .x(findViewById<RelativeLayout>(R.id.main).width.toFloat() - view.marginLeft - view.width)
                        .y(findViewById<RelativeLayout>(R.id.main).height.toFloat() - view.height - view.marginLeft)
                        .setDuration(100)
                        .start()
                } else {
                    view.animate()
                        .x(view.marginLeft.toFloat())
                        .y(findViewById<RelativeLayout>(R.id.main).height.toFloat() - view.height - view.marginLeft)
                        .setDuration(100)
                        .start()
                }
            }
            true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FirebaseProperties.logEvent(
            this,
            FirebaseProperties.Companion.CustomEvent.EndReading,
            "Tribu"
        )
        // Guards the release for the case where readExtras failed and onCreate returned before
        // initializePlayer.
        if (::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.release()
        }
    }

    private fun toggleZoom() {
        // Any scale below 2 zooms the card to 2, and otherwise the card returns to 1. Both axes
        // are kept equal.
        if (findViewById<CardView>(R.id.card_view).scaleX < 2f) {
            findViewById<CardView>(R.id.card_view)
                .animate()
                .scaleX(2f)
                .scaleY(2f)
        } else {
            findViewById<CardView>(R.id.card_view)
                .animate()
                .scaleX(1f)
                .scaleY(1f)
        }
    }
}
