/*
 * Shows a list of received stories as rows with the book title, the sender and the sender's
 * avatar, and starts playback from each row. onBindViewHolder treats each item as a story and
 * wires its play button to play. play shows a dialog if the kid is missing or inactive. Otherwise
 * it shows the shared progress dialog, fetches through GraphQL and, on success, opens the player
 * activity. One progress dialog is created per adapter and reused for every play.
 */
package com.solvevik.app.fragments.kids

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.ChestItem
import com.solvevik.app.fragment.Storylight
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.activities.story.StoryPlayerUniqKid
import com.solvevik.app.utils.Core

class VideoReceivedAdapter(var items: MutableList<ChestItem>?, val kid: Kid?, val context: Context) : RecyclerView.Adapter<VideoReceivedAdapterHolder>() {
    var progress : ProgressDialog? = ProgressDialog(context);
    /**
     * Read once at construction and defaulting to "" when unset; each bind compares the sender's
     * id with it to choose the subtitle.
     */
    var currentUserId = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("userId", "")

    /**
     * With a null list this does nothing; otherwise the new row is reported at the last index,
     * e.g. a list of 3 grows to 4 and position 3 is notified.
     */
    fun addItem(elem: ChestItem) {
        items?.let {
            it.add(elem)
            notifyItemInserted(it.size - 1)
        }
    }


    override fun onBindViewHolder(holder: VideoReceivedAdapterHolder, position: Int) {
        val item = items?.get(position)
        // Hidden on every bind, and this adapter gives it no click handler.
        holder.deleteBtn.visibility = View.GONE;

        // All four margins are set to zero on each bind, overriding any margins the inflated
        // layout gives the image.
        val params = holder.image.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = 0
        params.bottomMargin = 0
        params.leftMargin = 0
        params.rightMargin = 0
        holder.image.layoutParams = params

        // Every item must be a story: any other item type, or a null item, fails this cast.
        val story: Storylight? = (item?.item() as ChestItem.AsStory).fragments().storylight();

        holder.playBtn.setOnClickListener {
           story?.let { play(it) }
        }

        holder.title.let {
            it.text = it.context.getString(R.string.video_received_item_story_title, story?.book()?.title())
        }

        holder.subtitle.let {
            // When the story or its user is null, the id is null and the other-user subtitle is
            // used.
            if (story?.user()?.fragments()?.user()?.id() == currentUserId) {
                it.text = it.context.getString(R.string.video_received_item_story_subtitle_currentuser)
            } else {
                it.text = it.context.getString(R.string.video_received_item_story_subtitle, story?.user()?.fragments()?.user()?.firstname())
            }
        }

        Core.loadImage(context, "adulte", story?.user()?.fragments()?.user()?.urlToUserAvatar(), holder.image)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return items?.size ?: 0
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoReceivedAdapterHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.record_items_received, parent, false)

        return VideoReceivedAdapterHolder(view)
    }

    fun play(story: Storylight) {
        // Playback needs a non-null, active kid.
        if (kid != null && kid.active) {


            progress?.let {
                it.setTitle(context.getString(R.string.loading));
            }

            progress?.let {
                it.show()
            }

            // The first callback handles failure and the second handles success. Both post to the
            // main looper before showing toasts, hiding the dialog or starting the activity.
            GraphQL().fetchMyStories(context, (context.applicationContext as SolveVik).appolo, story.id(), {
                Handler(context.mainLooper).post {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    progress?.let {
                        it.hide()
                    }
                }
            }, { stories ->
                Handler(context.mainLooper).post {
                    val intent = Intent(context, StoryPlayerUniqKid::class.java)
                    // Only the story id is sent to the player.
                    intent.putExtra("story", story.id())
                    intent.putExtra("kid", kid)
                    context.startActivity(intent)
                    progress?.let {
                        it.hide()
                    }
                }
            })
        } else {
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setTitle(context.getString(R.string.video_received_dialog_kid_disabled_title));
            dialogBuilder.setMessage(context.getString(R.string.video_received_dialog_kid_disabled_message, kid?.firstname))
            // The empty listener means the button just closes the dialog.
            dialogBuilder.setPositiveButton(context.getString(R.string.video_received_dialog_kid_disabled_button)) { _, _ -> }
            dialogBuilder.create().show()
        }
    }
}
