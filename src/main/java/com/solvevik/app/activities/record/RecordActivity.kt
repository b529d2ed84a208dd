/*
 * Records a story page by page. Each book paragraph becomes a page tied to its sequence, and the
 * record button starts filming, then moves through the pages. A sequence's video stops when the
 * shown page belongs to another sequence or on the last page. The camera hands each finished file
 * to videoTaken, which queues it for upload and starts the next sequence. After the last one it
 * opens PostRecordActivity. recording, recordedSequence and ending carry the state between the
 * button, the pager and the camera callbacks.
 */
package com.solvevik.app.activities.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.button.MaterialButton
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.VideoResult
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.adapter.PageRecord
import com.solvevik.app.adapter.PagerRecordAdapter
import com.solvevik.app.adapter.PagerRecordListener
import com.solvevik.app.component.CameraView
import com.solvevik.app.component.IndicatorRecordPager
import com.solvevik.app.models.Sequence
import com.solvevik.app.models.Story
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.FirebaseProperties.Companion.CustomEvent
import com.solvevik.app.utils.Upload

import io.realm.Realm

import java.io.File

/**
 * Records a story (extras "story", "firstName", "book", "kids"): the text of the book is shown paragraph by paragraph
 * and each sequence of the story is filmed as one video, queued for upload as soon as the camera hands it over.
 */
class RecordActivity : CustomActivity(), PagerRecordListener {
    lateinit var story: Story
    /**
     * One entry per paragraph, each knowing its sequence, in sequence order.
     */
    val pages: MutableList<PageRecord> = ArrayList()
    /**
     * Index into pages of the paragraph shown.
     */
    var index = 0
    var recording = false
    /**
     * The sequence being filmed. It is set when filming starts and cleared once its file arrives,
     * so each file is tied to one sequence.
     */
    private var recordedSequence: Sequence? = null
    /**
     * Set by the button press on the last page, so the next file ends the recording instead of
     * starting a sequence.
     */
    private var ending = false
    lateinit var cameraView: CameraView

    val cameraListener = object : CameraListener() {
        override fun onVideoTaken(result: VideoResult) {
            super.onVideoTaken(result)
            videoTaken(result.file)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_activity)
        // The story must exist in Realm; !! throws otherwise.
        story = Realm.getDefaultInstance().where(Story::class.java).equalTo("id", intent.extras?.getString("story")).findFirst()!!
        // Sequences are sorted by rankPosition, a missing rank counting as 0. Example: ranks 2 and
        // 1 with 3 and 2 paragraphs give 5 pages, the first 2 from rank 1.
        story.sequences?.sortedBy { it.rankPosition ?: 0 }?.forEach { sequence ->
            sequence.page?.paragraph?.forEach { pages.add(PageRecord(it, sequence)) }
        }
        (application as SolveVik).queueDownload.apply {
            // The upload queue is reset for this recording and told which book it belongs to.
            reinit()
            bookId = intent.extras?.getString("book")
        }
        cameraView = findViewById(R.id.cameraView)
        cameraView.setLifecycleOwner(this)
        cameraView.camera.addCameraListener(cameraListener)
        findViewById<MaterialButton>(R.id.record_btn).setOnClickListener(RecordActivityClickWithDebounceClosure(1000) {
            // The first press starts filming; later presses move on by one page.
            if (!recording) startSequence() else next()
        })
        showPage()
    }

    private fun showPage() {
        // A story without paragraphs shows nothing, and startSequence then finds no page and does
        // nothing.
        if (pages.isEmpty()) return
        val adapter = PagerRecordAdapter(this, index, pages, story)
        adapter.setOnPagerRecordListener(this)
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        findViewById<IndicatorRecordPager>(R.id.indicatorRecord).setProgress(story, story.sequences?.size ?: 0, pages[index])
        findViewById<MaterialButton>(R.id.record_btn).text = getString(
            when {
                !recording -> R.string.begin
                index + 1 >= pages.size -> R.string.stop_record
                else -> R.string.i18n_KENUMISS
            }
        )
    }

    private fun startSequence() {
        // Does nothing when index is outside pages.
        val sequence = pages.getOrNull(index)?.sequence ?: return
        // recording is only false before the first sequence, so StartRecord is logged once per
        // recording.
        if (!recording) FirebaseProperties.logEvent(this, CustomEvent.StartRecord)
        recording = true
        recordedSequence = sequence
        // One file per sequence and story, named from both ids in the app's private directory.
        cameraView.camera.takeVideoSnapshot(File(getDir(filesDir.name, Context.MODE_PRIVATE), "${sequence.id}_${story.id}.mp4"))
        showPage()
    }

    private fun next() {
        // On the last page only the video is stopped; the rest of the ending happens in videoTaken
        // once the file arrives.
        if (index + 1 >= pages.size) {
            ending = true
            cameraView.camera.stopVideo()
            return
        }
        index++
        showPage()
    }

    /** The page shown starts another sequence: the video of the previous one ends here. */
    override fun onNextSequence() {
        // Stops only when the page's sequence differs from the one filmed. Example: pages 0 and 1
        // in A, page 2 in B; moving to 2 stops A, videoTaken queues A's file and starts filming B.
        if (recording && recordedSequence != null && recordedSequence?.id != pages[index].sequence.id) {
            cameraView.camera.stopVideo()
        }
    }

    override fun getImageSticky(url: String?) {
        Core.downloadImage(this, url, findViewById<ImageView>(R.id.imageSticky))
    }

    fun videoTaken(file: File) {
        // A file without a recorded sequence is not queued.
        recordedSequence?.id?.let { sequenceId ->
            (application as SolveVik).queueDownload.apply {
                addInQueue(Upload(file, sequenceId, false))
                // The queue is started again after each file, so uploads begin while recording
                // goes on.
                start()
            }
        }
        recordedSequence = null
        // Only the last press sets ending, so only that file leads to PostRecordActivity, carrying
        // the same extras on.
        if (ending) {
            recording = false
            FirebaseProperties.logEvent(this, CustomEvent.EndRecord)
            val intent = Intent(this, PostRecordActivity::class.java)
            intent.putExtra("story", story.id)
            intent.putExtra("book", this.intent.extras?.getString("book"))
            intent.putExtra("firstName", this.intent.extras?.getString("firstName"))
            intent.putExtra("kids", this.intent.extras?.getStringArray("kids"))
            startActivity(intent)
            finish()
        } else if (recording) {
            startSequence()
        }
    }

    override fun onBackPressed() {
        Core.confirm(this, getString(R.string.cancel_action_confirm_title), getString(R.string.cancel_action_confirm_message)) {
            // recording is cleared before finishing, so a video file arriving afterwards starts no
            // further sequence.
            if (recording) cameraView.camera.stopVideo()
            recording = false
            finish()
        }
    }
}
