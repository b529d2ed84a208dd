/*
 * Shows the home screen with two cards, a kid area and an adult area, each an ItemHome fragment
 * placed in its own FrameLayout. onCreate logs the page view, styles the window and opens
 * WelcomeActivity for users who have not seen it. It also expires audio mode: if the stored
 * "modeAudioDate" is not today, "modeAudio" is turned off and the date is cleared before the cards
 * read the flag. The kid card opens ChestsActivity or shows ModeAudioBS. The adult card shows the
 * parental gate sheet, and its success callback, ParentalGateSuccess, opens
 * BottomNavigationActivity.
 */
package com.solvevik.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.solvevik.app.activities.ChestsActivity
import com.solvevik.app.activities.welcome.WelcomeActivity
import com.solvevik.app.bottomSheet.ModeAudioBS
import com.solvevik.app.bottomSheet.ParentalGateListener
import com.solvevik.app.bottomSheet.ParentaleGateBSNew
import com.solvevik.app.fragments.welcome.ItemHome
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView
import java.text.SimpleDateFormat
import java.util.Calendar
import org.apache.commons.lang3.time.DateUtils

class HomeActivity : AppCompatActivity(), ParentalGateListener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asks for a 32-bit RGBA surface for this window.
        window.setFormat(PixelFormat.RGBA_8888)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FirebaseProperties.logPage(this, ScreenView.Mixte)
        window.statusBarColor = ContextCompat.getColor(this, R.color.bg1)
        // Lets the layout extend under the system bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Requests dark status bar icons over the light bg1 colour.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        setContentView(R.layout.home)

        // This activity is not finished here, so closing the welcome screen returns to this home
        // screen.
        if (!getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("welcome_viewed", false)) {
            startActivity(Intent(this, WelcomeActivity::class.java))
        }

        val sharedPreferences = this.getSharedPreferences("prefs", Context.MODE_PRIVATE)

        val modeAudioDateStr = sharedPreferences.getString("modeAudioDate", "")

        // An empty string, the default, means no audio mode date has been stored.
        if (modeAudioDateStr != null && modeAudioDateStr.isNotEmpty()) {
            try {
                // Parses in the default locale and time zone. A value that does not start with the
                // pattern throws and is ignored by the empty catch.
                val modeAudioDate = SimpleDateFormat("yyyy-MM-dd").parse(modeAudioDateStr)

                if (modeAudioDate != null) {
                    val actualDate = Calendar.getInstance().time

                    // isSameDay compares era, year and day of year, so the time of day does not
                    // matter.
                    if (DateUtils.isSameDay(actualDate, modeAudioDate)) {
                        Log.d("datedate", "sameDay")
                    } else {
                        val sharedPrefEditor = sharedPreferences.edit()
                        sharedPrefEditor.putBoolean("modeAudio", false)
                        sharedPrefEditor.putString("modeAudioDate", "")
                        sharedPrefEditor.apply()
                    }
                }
            } catch (e: Exception) {
            }
        }

        // Read after the possible reset, so an expired audio mode shows as false on both cards.
        val modeAudio = sharedPreferences.getBoolean("modeAudio", false)

        // The kid item gets two actions: one opens ChestsActivity, the other shows ModeAudioBS.
        addFragment(
            supportFragmentManager,
            ItemHome(
                ItemHome.Item(
                    "kid",
                    modeAudio,
                    "",
                    getString(R.string.kid_area_subtitle),
                    R.drawable.cartekids_small,
                    {
                        startActivity(Intent(this, ChestsActivity::class.java))
                    },
                    {
                        ModeAudioBS().show(supportFragmentManager, "modeAudio")
                    }
                )
            ),
            findViewById<FrameLayout>(R.id.kid_area).id
        )

        addFragment(
            supportFragmentManager,
            ItemHome(
                ItemHome.Item(
                    "adulte",
                    modeAudio,
                    "",
                    getString(R.string.adult_area_subtitle),
                    R.drawable.carteadulte_small,
                    {
                        val gate = ParentaleGateBSNew()
                        gate.show(supportFragmentManager, "parentaleGate")
                    }
                )
            ),
            findViewById<FrameLayout>(R.id.adult_area).id
        )
    }

    /**
     * replace swaps out any fragment already in the container. commitAllowingStateLoss lets the
     * commit run even after the state has been saved.
     */
    fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, id: Int) {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(id, fragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Called by the parental gate bottom sheet through ParentalGateListener once the adult passes
     * the gate.
     */
    override fun ParentalGateSuccess() {
        startActivity(Intent(this, BottomNavigationActivity::class.java))
    }

}
