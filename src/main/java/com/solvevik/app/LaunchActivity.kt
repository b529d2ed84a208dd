/*
 * Splash screen that shows an empty layout for 1000 ms. It then opens WelcomeActivity if
 * "welcome_viewed" is not set, otherwise HomeActivity, and finishes itself so Back does not return
 * to it.
 */
package com.solvevik.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.solvevik.app.activities.welcome.WelcomeActivity

class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.empty)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // Handler() binds to the looper of the calling thread, which is the main thread in
        // onCreate, so the lambda runs on the UI thread.
        Handler().postDelayed({
            if (!getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("welcome_viewed", false)) {
                val intent = Intent(this, WelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                // No enter animation; the splash fades out as it finishes.
                overridePendingTransition(0, R.anim.fade_out)
                finish()
            } else {
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                overridePendingTransition(0, R.anim.fade_out)
                finish()
            }
        }, 1000)
    }
}
