/*
 * Handles a created story: it dismisses the loader, then opens the recording screen only for a
 * story with an id and at least one sequence; otherwise it shows an error toast.
 */
package com.solvevik.app.activities.record

import android.content.Intent
import android.widget.Toast

import com.solvevik.app.R
import com.solvevik.app.models.Story

internal class ChooseKidStoryCreated (private val chooseKid: ChooseKid, private val idsKids: List<String>) : (Story) -> Unit
{
    override fun invoke(story: Story) {
        chooseKid.runOnUiThread { chooseKid.loader?.dismiss() }
        // A null sequences list counts as zero, so that case also ends in the toast.
        if (story.id != null && (story.sequences?.size ?: 0) > 0) {
            // The activity is finished before the recording screen starts, so it is not left
            // behind it.
            chooseKid.finish()
            // Tells the story detail screen to close as well
            val intentFinish = Intent("finish_detail_activity")
            chooseKid.sendBroadcast(intentFinish)
            val intent = Intent(chooseKid, RecordActivity::class.java)
            intent.apply {
                putExtra("story", story.id)
                putExtra("firstName", chooseKid.firstName)
                putExtra("book", chooseKid.bookId)
                putExtra("kids", idsKids.toTypedArray())
            }
            chooseKid.startActivity(intent)
        } else {
            Toast.makeText(chooseKid, chooseKid.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
        }
    }
}
