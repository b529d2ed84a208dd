/*
 * A full-screen loader activity that animates its loading image until other code calls close()
 * through getInstance(). Closing fades the image in, swaps its drawable, and finishes the activity
 * one second after the fade ends.
 */
package com.solvevik.app.activities.chest

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.solvevik.app.R
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

class LoaderUpload: AppCompatActivity() {

    /**
     * Each construction overwrites the static instance, so getInstance() returns the most recently
     * created loader. Calling it before any loader exists throws
     * UninitializedPropertyAccessException.
     */
    init {
        instance = this
    }

    companion object {
        private lateinit var instance: LoaderUpload
        fun getInstance() = instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Core.setOrientation(this)
        super.onCreate(savedInstanceState)

        val decorView: View = window.getDecorView()
        val uiOptions: Int = View.SYSTEM_UI_FLAG_VISIBLE
        decorView.setSystemUiVisibility(uiOptions)
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen decorations, so the
        // layout can draw under the system bars.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(R.layout.loader_upload)
        FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Loading)

        val image = findViewById<ImageView>(R.id.loading)
        val display = AnimationUtils.loadAnimation(this, R.anim.anim_loader_send_message_kid)
        image.startAnimation(display)
    }

    /**
     * The empty override keeps the back button from closing the loader, so only close() ends it.
     */
    override fun onBackPressed() {

    }

    fun close() {
        // The fade goes from alpha 0.5 to 1.0 over 500 ms, and fillAfter keeps the image at full
        // opacity once it ends.
        val anim : Animation = AlphaAnimation(0.5f, 1.0f)
        anim.duration = 500
        anim.fillAfter = true
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                val handler = Handler()
                // finish() runs 1000 ms after the fade ends, so about 1.5 s after close() is
                // called.
                handler.postDelayed(Runnable {
                    finish()
                }, 1000)
            }

            override fun onAnimationStart(animation: Animation) {

            }
        })
        findViewById<ImageView>(R.id.loading).startAnimation(anim)
        // The drawable is replaced at the same moment the fade starts, so the new image is what
        // fades in.
        findViewById<ImageView>(R.id.loading).setImageResource(R.drawable.message_envoye)
    }
}
