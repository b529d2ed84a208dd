/*
 * Builds a kid's stories screen from the Kid passed in the launching intent under "kid". It titles
 * the action bar with the kid's first name, adds the sent-videos fragment and loads the avatar. It
 * adds the received-videos fragment only when supervisor(this) returns true. Without that extra,
 * the layout stays empty.
 */
package com.solvevik.app.activities.kids

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.solvevik.app.R
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.content.Kid
import com.solvevik.app.fragments.kids.VideoReceived
import com.solvevik.app.fragments.kids.VideoSended
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.FirebaseProperties.Companion.ScreenView

class KidStoriesDetails : CustomActivity() {

    var kid: Kid? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kid_stories_details)
        intent.extras?.let { bundle ->
            bundle.get("kid")?.let {
                // The unchecked cast throws ClassCastException if the extra is not a Kid.
                this.kid = it as Kid
                supportActionBar?.title = getString(R.string.kid_detail_stories_title, kid?.firstname)
                supportActionBar?.setDisplayShowTitleEnabled(true)
                addFragment(VideoSended(kid, null), findViewById<FrameLayout>(R.id.items_sended).id)
                // Comparing with true sends both a false and a null result into the non-supervisor
                // branch.
                if (kid?.supervisor(this) == true) {
                    FirebaseProperties.logPage(this, ScreenView.Univers_Kid_Supervisor)
                    addFragment(VideoReceived(), findViewById<FrameLayout>(R.id.items_received).id)
                } else {
                    FirebaseProperties.logPage(this, ScreenView.Univers_Kid)
                }
                Core.loadImage(this, "kid", kid?.urlToKidAvatar, findViewById<ImageView>(R.id.image))
            }
        }
    }

    private fun addFragment(fragment: Fragment, id: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(id, fragment)
        // Unlike commit(), this does not throw if the activity state was already saved, but the
        // change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }
}
