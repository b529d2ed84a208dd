/*
 * Shows a switch for an audio mode flag kept in the private "prefs" preferences, next to a
 * yyyy-MM-dd date of its last change. When the view is created, the page is logged, a flag whose
 * stored date is not today is cleared, and the switch then shows the stored value. Each toggle
 * saves the state with today's date and sends a "modeAudioChange" broadcast.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import androidx.fragment.app.Fragment

import com.solvevik.app.R
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView
import com.solvevik.app.utils.FirebaseProperties.Companion.logPage

import java.text.SimpleDateFormat
import java.util.Calendar

import org.apache.commons.lang3.time.DateUtils

class ModeAudio : Fragment() {


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.mode_audio, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    lateinit var modeAudio : Switch
    lateinit var sharedPreferences: SharedPreferences
    private fun initViews(view: View) {
            modeAudio = view.findViewById(R.id.mode_audio)
            // The setup below runs only while the fragment has a context, and getSharedPreferences
            // is called on that context.
            context?.run {
                logPage(ScreenView.Mode_Audio)

                sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE)

                // Audio mode only stays on for the day it was set; reset it otherwise
                sharedPreferences.getString("modeAudioDate", "")?.let {
                    // An empty date is the default or a value already reset, so there is nothing
                    // to compare.
                    if (it.isNotEmpty() == true) {

                        try {
                            // This pattern must match the one used when saving. If parsing fails,
                            // the exception is swallowed and the flag is left as stored.
                            val sdf = SimpleDateFormat("yyyy-MM-dd")
                            val date = sdf.parse(it)
                            date?.let { date ->
                                val calendar = Calendar.getInstance()
                                val currentDate = calendar.time
                                if (DateUtils.isSameDay(currentDate, date)) {
                                    Log.d("datedate", "sameDay")

                                } else {
                                    // apply updates the in-memory values at once, so the read that
                                    // sets the switch already sees false.
                                    sharedPreferences
                                        .edit()
                                        .putBoolean("modeAudio", false)
                                        .putString("modeAudioDate","")
                                        .apply()
                                }
                            }
                        }catch (_ : Exception) {

                        }

                    }
                }

                modeAudio.isChecked =
                    sharedPreferences.getBoolean("modeAudio", false)


                // The listener is attached after isChecked is set, so showing the stored state
                // neither rewrites the date nor broadcasts.
                modeAudio.setOnCheckedChangeListener { _, isChecked ->
                    val c = Calendar.getInstance()

                    val df = SimpleDateFormat("yyyy-MM-dd")
                    // The date is refreshed on every toggle, off as well as on.
                    val date = df.format(c.time)

                    sharedPreferences
                        .edit()
                        .putBoolean("modeAudio", isChecked)
                        .putString("modeAudioDate",date)
                        .apply()

                    modeAudio.context?.sendBroadcast(Intent("modeAudioChange"))
                }
            }

    }
}
