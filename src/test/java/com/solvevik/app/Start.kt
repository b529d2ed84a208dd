/*
 * Walks the first-run path in one test, calling screen() at each stop to log the activity with the
 * fragment tree it shows and to save a drawing of its window. The shot counter numbers both the
 * log line and the file name, so the images sort in the order they were taken.
 */
package com.solvevik.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.activities.welcome.WelcomeActivity
import com.solvevik.app.bottomSheet.parentalegate.Challenge
import com.solvevik.app.fragments.welcome.LastWelcome
import com.solvevik.app.fragments.welcome.RegulatoryInformations
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start in its host: Robolectric is the phone. A fresh install is launched from LaunchActivity against
 * the backend replacement; the phone's user goes through the first-run welcome. Each screen is printed and drawn to
 * target/screens/. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {
    private var shot = 0

    private fun screen(activity: Activity) {
        // Non-AppCompat activities log null; the local all() lists each fragment followed by its
        // child fragments, depth first, so nested sheets appear too.
        val fragments = (activity as? AppCompatActivity)?.let { a ->
            fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
            all(a.supportFragmentManager.fragments).map { it.javaClass.simpleName }
        }
        println("screen ${++shot}: ${activity.javaClass.simpleName} $fragments")
        val root = activity.window.decorView
        // The decor view is measured and laid out at a fixed 1080 by 1920 so the drawing has that
        // size regardless of the window's own layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // mkdirs creates target/screens on the first shot; later shots reuse it.
        val file = File("target/screens/$shot-${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun start() {
        val launch = org.robolectric.Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        screen(launch)
        waitFor { shadowOf(launch).peekNextStartedActivity() != null }
        val welcome = next(launch, WelcomeActivity::class.java)
        screen(welcome)

        // the user skips the tutorial, opens the parental gate, answers it, accepts the terms
        welcome.findViewById<View>(R.id.skip).performClick()
        waitFor { welcome.shown<LastWelcome>() != null }
        screen(welcome)
        welcome.findViewById<View>(R.id.button).performClick()
        waitFor { welcome.shown<Challenge>()?.view != null }
        val keyboard = welcome.shown<Challenge>()!!.keyboard
        // Typing the challenge's own result digits gives the right answer.
        keyboard.result.forEach { keyboard.findViewWithTag<MaterialButton>("number$it").performClick() }
        waitFor { welcome.shown<RegulatoryInformations>()?.view != null }
        screen(welcome)
        welcome.findViewById<Switch>(R.id.switch_accept).isChecked = true
        welcome.findViewById<View>(R.id.button).performClick()

        val home = next(welcome, HomeActivity::class.java)
        waitFor { true }
        screen(home)
    }
}
