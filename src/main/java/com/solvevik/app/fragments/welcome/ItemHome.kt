/*
 * Shows one home-screen card built from the Item given to the constructor. The item's type picks
 * the layout: "kid" gets a second button and an audio-mode icon, and any other type gets the adult
 * layout. For kid cards, initViews registers a receiver for "modeAudioChange". On each broadcast
 * it copies the "modeAudio" preference into the item and refreshes the icon. onDestroy unregisters
 * the receiver.
 */
package com.solvevik.app.fragments.welcome

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.utils.Core.Companion.setSafeOnClickListener

class ItemHome(var item: Item? = null) : Fragment() {

    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var image: ImageView
    lateinit var modeAudioIcon: ImageView
    lateinit var modeAudioText: TextView
    lateinit var button1: MaterialButton
    lateinit var button2: LinearLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This check must agree with the one in initViews, because button2 and the mode_audio
        // views are looked up only for kid cards.
        if(item?.type == "kid") {
            return inflater.inflate(R.layout.item_home, container, false)
        } else {
            return inflater.inflate(R.layout.item_home_adult, container, false)
        }
    }

    /**
     * Runs only while registered, which only kid cards do.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val event = intent?.action

            if (event == "modeAudioChange") {
                // Falls back to false when the preference is missing or there is no context, which
                // hides the icon.
                item?.modeAudio = context?.getSharedPreferences("prefs", Context.MODE_PRIVATE)?.getBoolean("modeAudio", false) ?: false
                showModeAudio()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Adult cards never register the receiver, and unregistering an unregistered receiver
        // throws IllegalArgumentException; the empty catch swallows it.
        try {
            context?.unregisterReceiver(broadcastReceiver)
        } catch (_: Exception) {}
    }

    private fun initViews(view: View) {
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        image = view.findViewById(R.id.image)
        button1 = view.findViewById(R.id.button1)

        if (item?.type == "kid") {
            context?.registerReceiver(broadcastReceiver, IntentFilter("modeAudioChange"))
            button2 = view.findViewById(R.id.button2)
            modeAudioIcon = view.findViewById(R.id.mode_audio_icon)
            modeAudioText = view.findViewById(R.id.mode_audio_text)
            button2.setSafeOnClickListener { item?.callbackBtn2?.invoke() }
            // Sets the initial icon state from the item before any broadcast arrives.
            showModeAudio()
        }


        // With a null item, title and subtitle keep the layout's text and button1 gets no
        // listener.
        if(context != null) {
            item?.let { currentItem ->
                title.text = currentItem.title
                subtitle.text = currentItem.subtitle

                // Hidden when no callback is given, so a visible button always has an action.
                button1.visibility = if(currentItem.callbackBtn1 != null) View.VISIBLE else View.GONE

                button1.setSafeOnClickListener {
                    currentItem.callbackBtn1?.invoke()
                }
            }
        }
    }

    /** The audio icon shows whether the kid area is in audio-only mode. */
    private fun showModeAudio() {
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when the
        // mode toggles.
        modeAudioIcon.visibility = if (item?.modeAudio == true) View.VISIBLE else View.INVISIBLE
    }

    /**
     * modeAudio is changed in place by the receiver; both callbacks are optional and called only
     * on click.
     */
    class Item(
        var type: String,
        var modeAudio: Boolean,
        var title: String,
        var subtitle: String,
        var image: Int,
        var callbackBtn1: (() -> Unit)? = null,
        var callbackBtn2: (() -> Unit)? = null
    )
}
