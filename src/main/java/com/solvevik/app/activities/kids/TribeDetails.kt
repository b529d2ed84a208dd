/*
 * Shows one kid's link with one adult. It reads the Kid and the KidUserSerializable from the
 * intent extras, sets the title and both avatars, fetches the link record through GraphQL, and
 * shows the VideoSended fragment. load() hides five sections and then queries. Its result goes to
 * TribeDetailsKidUserLoaded, which gets this activity, and the click classes built on it call
 * updateKidUser() and then load() again. The "kid" extra must be read before the
 * KidUserSerializable block, because the title uses kid.firstname.
 */
package com.solvevik.app.activities.kids

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.apollographql.apollo.api.Input
import com.solvevik.app.GetKidUserQuery
import com.solvevik.app.R
import com.solvevik.app.UpdateKidUserMutation
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.component.BasicSection
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.KidUsers
import com.solvevik.app.fragments.kids.KidUserSerializable
import com.solvevik.app.fragments.kids.VideoSended
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core

class TribeDetails: CustomActivity() {

    /**
     * Set only from the "kid" extra. Being lateinit, any read before that throws
     * UninitializedPropertyAccessException, for example the title in the second extras block.
     */
    lateinit var kid: Kid
    lateinit var kidUserSerializable: KidUserSerializable
    /**
     * Holds the last link fetched by getKidUser(). It stays null until a query fully succeeds.
     */
    var kidUser: KidUsers? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        setContentView(R.layout.tribe_details)

        // The extra is cast directly, so a value of another type throws ClassCastException.
        intent.extras?.let { b -> b.get("kid")?.let {
            kid = it as Kid
        }}

        // Title, avatars, query and fragment are all set up only when this extra is present;
        // without it the screen keeps its bare layout.
        intent.extras?.let { b -> b.get("kidUserSerializable")?.let {
            kidUserSerializable = it as KidUserSerializable
            val user = kidUserSerializable.user
            supportActionBar?.let { it.title = getString(R.string.link_user_kid, "${user.firstname} ${user.lastname}", kid.firstname) }
            supportActionBar?.setDisplayShowTitleEnabled(true)

            val urlToKidAvatar: String? = kid.urlToKidAvatar
            Core.loadImage(this, "kid", urlToKidAvatar, findViewById<ImageView>(R.id.kid_image))
            val image: String? = user.image
            Core.loadImage(this, "adulte", image, findViewById<ImageView>(R.id.adult_image))

            load()

            val fragment: Fragment = VideoSended(kid, kidUserSerializable.user)
            addFragment(fragment, findViewById<FrameLayout>(R.id.items_sended).id)
        }}
    }

    fun load() {
        // All five sections are hidden before each fetch, so a reload after an update starts from
        // a blank state.
        findViewById<BasicSection>(R.id.item_contact).visibility = View.GONE
        findViewById<BasicSection>(R.id.activate_universe).visibility = View.GONE
        findViewById<BasicSection>(R.id.supervisor).visibility = View.GONE
        findViewById<BasicSection>(R.id.desactivated).visibility = View.GONE
        findViewById<BasicSection>(R.id.deleted).visibility = View.GONE

        // A null kidId skips the query entirely, leaving every section hidden.
        kidUserSerializable.kidId?.let {
            getKidUser(it, kidUserSerializable.user.id, TribeDetailsKidUserLoaded(it, this))
        }
    }

    /**
     * The callback runs only when data, kidUser, fragments and kidUsers are all non-null. The
     * error lambda is empty, so a failed query changes nothing on screen.
     */
    private fun getKidUser(kidId: String, userId: String, callback: (it: KidUsers) -> Unit) {
        val query = GetKidUserQuery(kidId, userId)
        ApolloHelper.callbackQuery(this, query, { data ->
            data?.let {
                it.kidUser()?.let {
                    it.fragments()?.let {
                        it.kidUsers()?.let {
                            // The result is cached before the callback runs, so the callback can
                            // already read kidUser.
                            this.kidUser = it
                            callback(it)
                        }
                    }
                }
            }
        }, {
        })
    }

    /**
     * @desc met en place le fragments en fonction de l'id du container
     */
    private fun addFragment(fragment: Fragment, container: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(container, fragment)
        // Commits even after the state has been saved, which avoids an IllegalStateException but
        // can drop the transaction if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    override fun onPause() {
        super.onPause()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    /**
     * Sends the link id, the new type and the existing surname, so the surname is re-sent
     * unchanged. The callback is invoked through TribeDetailsKidUserUpdated.
     */
    internal fun updateKidUser(kidUsers: KidUsers, kidUserType: EnumKidUser, callback: () -> Unit) {

        ApolloHelper.callbackMutation(this, UpdateKidUserMutation(
            kidUsers.id(), Input.fromNullable(kidUserType), Input.fromNullable(kidUsers.surname())
        ), TribeDetailsKidUserUpdated(callback), TribeDetailsKidUserUpdateFailed)
    }
}
