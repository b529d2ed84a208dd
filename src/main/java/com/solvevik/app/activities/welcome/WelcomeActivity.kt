/*
 * Runs a first-launch onboarding sequence: load() reads flags from the "prefs" shared preferences
 * and shows the first unfinished step in R.id.content, logging a page view for it. Each completion
 * callback (tutorialViewed, ParentalGateSuccess, regulatoryInformations) commits its own flag and
 * calls load() again, which advances to the next step. Once all three flags are true, it sets
 * welcome_viewed and hands over to HomeActivity.
 */
package com.solvevik.app.activities.welcome

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.solvevik.app.HomeActivity
import com.solvevik.app.R
import com.solvevik.app.bottomSheet.ParentalGateListener
import com.solvevik.app.fragments.welcome.LastWelcome
import com.solvevik.app.fragments.welcome.RegulatoryInformations
import com.solvevik.app.fragments.welcome.Tutorial
import com.solvevik.app.utils.FirebaseProperties

class WelcomeActivity : AppCompatActivity(), ParentalGateListener {

    /**
     * Holds the manager goTo uses; if it is null, goTo silently shows nothing.
     */
    private var currentFragmentManager: FragmentManager? = null

    fun getCurrentFragmentManager(): FragmentManager? {
        return currentFragmentManager
    }

    fun setFragmentManager(fragmentManager: FragmentManager?) {
        currentFragmentManager = fragmentManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.bg1)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // Assigned before load() so the first goTo has a manager to use.
        currentFragmentManager = supportFragmentManager
        setContentView(R.layout.welcome)

        load()
    }

    fun load() {

        val prefs = getSharedPreferences("prefs",MODE_PRIVATE)
        // Checks run in a fixed order (tutorial, then welcome, then regulatory), and each returns
        // early, so only one step shows per call.
        if (!prefs.getBoolean("tutorial_viewed",false)) {
            FirebaseProperties.logPage(this,FirebaseProperties.Companion.ScreenView.WelcomeScreen)
            goTo(Tutorial())
            return
        }
        if (!prefs.getBoolean("first_welcome_viewed",false)) {
            FirebaseProperties.logPage(this,FirebaseProperties.Companion.ScreenView.Welcome)
            goTo(LastWelcome())
            return
        }
        if (!prefs.getBoolean("regulatoryInformations",false)) {
            FirebaseProperties.logPage(this,FirebaseProperties.Companion.ScreenView.Legal)
            goTo(RegulatoryInformations())
            return
        }

        // Reached only when all three step flags are true.
        val edit = prefs.edit()
        edit.putBoolean("welcome_viewed",true)
        edit.commit()

        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        finish()
        startActivity(intent)

    }

    fun regulatoryInformations() {

        val prefs = getSharedPreferences("prefs",MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putBoolean("regulatoryInformations",true)
        edit.commit()

        load()

    }

    fun tutorialViewed() {

        val prefs = getSharedPreferences("prefs",MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putBoolean("tutorial_viewed",true)
        edit.commit()

        load()

    }

    private fun goTo(fragment: Fragment) {
        // commitAllowingStateLoss lets the swap run even after the activity state is saved, at the
        // cost of losing it if that state is restored.
        currentFragmentManager?.beginTransaction()?.apply {
            replace(R.id.content, fragment)
        }?.commitAllowingStateLoss()
    }

    /**
     * Called when the parental gate passes; it marks the welcome step as done.
     */
    override fun ParentalGateSuccess() {
        val prefs = getSharedPreferences("prefs",MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putBoolean("first_welcome_viewed",true)
        edit.commit()

        load()
    }

}
