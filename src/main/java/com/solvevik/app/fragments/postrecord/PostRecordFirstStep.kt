/*
 * Shows the screen that follows a recording: it inflates its layout and wires four buttons whose
 * handlers all act on the host, which must be a PostRecordActivity because every handler casts to
 * it. Listeners are attached only when both context and activity are non-null during onCreateView,
 * so otherwise the buttons do nothing. Two actions finish the host, one opens a preview player,
 * and one hands control to the host's endFirstStep.
 */
package com.solvevik.app.fragments.postrecord

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.apollographql.apollo.ApolloClient
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.record.ChooseKid
import com.solvevik.app.activities.record.PostRecordActivity
import com.solvevik.app.activities.story.StoryPlayer
import com.solvevik.app.utils.Core

class PostRecordFirstStep : Fragment() {
    lateinit var sendStory: MaterialButton
    lateinit var   recordNew: MaterialButton
    lateinit var   cancelAction: MaterialButton
    lateinit var   playPreview: MaterialButton
    /**
     * Casts the given activity, so this throws ClassCastException if the fragment is hosted by any
     * other activity type.
     */
    internal fun postRecord(activity: Activity): PostRecordActivity {
        return activity as PostRecordActivity
    }
    private fun apollo(context: Context): ApolloClient {
        return (context.applicationContext as SolveVik).appolo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // initViews must run before the listeners below touch the lateinit buttons, or the first
        // access throws UninitializedPropertyAccessException.
        val view = inflater.inflate(R.layout.post_record_last_step, container, false)
        initViews(
            view)

        val ctx = context
        if(ctx !== null) {
            val act = activity
            if (act !== null) {
                // Each handler captures ctx and act from this call, so it uses the context and
                // activity that existed when the view was created.
                recordNew.setOnClickListener(View.OnClickListener {
                    Core.confirm(
                        ctx,
                            getString(R.string.record_new_action_confirm_title),
                            getString(R.string.record_new_action_confirm_message),
                        {
                            // Runs inside the block passed to Core.confirm; if the host has no
                            // book, book_id is stored as a null extra, and the host is then
                            // finished.
                            val intent = Intent(ctx, ChooseKid::class.java)
                            intent.putExtra("book_id", postRecord(act).book?.id)
                            startActivity(intent)
                            act.finish()
                        }
                    )
                })

                cancelAction.setOnClickListener(View.OnClickListener {
                    Core.simpleDialog(ctx, getString(R.string.cancel_action_confirm_title),
                    getString(R.string.cancel_action_confirm_message),
                        getString(R.string.i18n_RABOFUD),
                        getString(R.string.i18n_LIBUKET), {
                            // Finishing the host ends the flow; nothing else is cleaned up here.
                            act.finish()
                        })
                })
                playPreview.setOnClickListener(View.OnClickListener {
                    val intent = Intent(ctx, StoryPlayer::class.java)
                    // The cast throws if story.id is null or not a String; the kids' ids are
                    // passed through from the host unchanged.
                    intent.putExtra("extra_object", postRecord(act).story.id as String)
                    intent.putExtra("kidsPreview", postRecord(act).idsKids)
                    startActivity(intent)
                })
                // This reads the fragment's current activity instead of act, so it needs a
                // PostRecordActivity host at the moment of the click.
                sendStory.setOnClickListener(View.OnClickListener {
                    (activity as PostRecordActivity).endFirstStep()
                    })

            }
        }
        return view
    }
    private fun initViews(
        view: View) {

        sendStory = view.findViewById(R.id.send_story)
        recordNew = view.findViewById(R.id.record_new)
        cancelAction = view.findViewById(R.id.cancel_action)
        playPreview = view.findViewById(R.id.play_preview)
    }
}
