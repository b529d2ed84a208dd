/*
 * Builds the settings screen from fragments placed in fixed containers, rebuilding them on every
 * resume. Which fragments appear depends on the application's connected flag. When connected, the
 * screen shows account information, which is refreshed from the server, along with a subscription
 * entry and a visible logout area. Otherwise it shows a Login fragment. A "reloadUser" broadcast
 * recreates the activity. Logout wipes the Realm tables and the stored credentials, then
 * broadcasts "logout" and finishes.
 */
package com.solvevik.app.activities.profil

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.WhoamiQuery
import com.solvevik.app.activities.CustomActivity
import com.solvevik.app.activities.subscription.Subscriptions
import com.solvevik.app.bottomSheet.AboutBS
import com.solvevik.app.fragments.settings.InfoSetting
import com.solvevik.app.fragments.settings.Informations
import com.solvevik.app.fragments.settings.ListSettings
import com.solvevik.app.fragments.settings.Login
import com.solvevik.app.models.Chest
import com.solvevik.app.models.ChestItem
import com.solvevik.app.models.Kid
import com.solvevik.app.models.KidUser
import com.solvevik.app.models.Story
import com.solvevik.app.models.User
import com.solvevik.app.models.VideoMessage
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import io.realm.Realm

class Settings: CustomActivity() {

    /**
     * Recreating the activity runs onCreate and onResume again, so every fragment is rebuilt from
     * the current Realm data and the connected flag.
     */
    var broadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "reloadUser") {
               this@Settings.recreate()
            }
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings)
        supportActionBar?.title = getString(R.string.settings)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        // Registration must stay paired with unregisterReceiver in onDestroy, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(this.broadcastReceiver, IntentFilter("reloadUser"))
        FragmentFactory()
    }

    /**
     * Building in onResume rebuilds everything each time the screen returns. Because addFragment
     * replaces a container's content, repeated resumes swap fragments instead of stacking them.
     */
    override fun onResume() {
        super.onResume()
        val sp = getSharedPreferences("prefs", MODE_PRIVATE)
        // The user is found by the "userId" stored in preferences. When no record matches, user is
        // null, and that null is what Informations and the avatar check receive.
        var user = Realm.getDefaultInstance().where(User::class.java).equalTo("id", sp.getString("userId", "")).findFirst()
        // Each InfoSetting pairs display text with a lambda that opens the matching screen or
        // bottom sheet.
        val listSettingsHelp = mutableListOf(
                InfoSetting(this.getString(R.string.question_title), this.getString(R.string.faq_desc)) {
                    this.startActivity(Intent(this, FAQ::class.java))
                }
        )
        val listSettingsAbout = mutableListOf(
                InfoSetting(this.getString(R.string.settings_mentions)) {
                    AboutBS.newInstance(this.getString(R.string.about_mentions), R.raw.politique).show(supportFragmentManager, "confidentialite")
                },
                InfoSetting(this.getString(R.string.settings_privacy)) {
                    AboutBS.newInstance(this.getString(R.string.about_privacy), R.raw.cgu).show(supportFragmentManager, "cgu")
                },
                InfoSetting(this.getString(R.string.settings_cgu)) {
                    AboutBS.newInstance(this.getString(R.string.about_tor), R.raw.cgv).show(supportFragmentManager, "cgv")
                }
        )
        // Both branches below fill the same informations container, so exactly one of Informations
        // or Login ends up there.
        val connected = (applicationContext as SolveVik).connected
        if (connected) {
            val listSettingsSubscription = mutableListOf(
                    InfoSetting(this.getString(R.string.handle_subscription), null) {
                        val i = Intent(this, Subscriptions::class.java)
                        startActivity(i)
                    }
            )
            FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Settings_No_Connected)
            // The cached user is shown at once so the container is not empty while the whoami
            // request is in flight.
            var fragment = Informations(user)
            val layout = findViewById<FrameLayout>(R.id.informations)
            addFragment(fragment, layout.id)
            // The callback runs only after a successful query and after Core.saveUser, so this
            // second lookup reads the refreshed record. Replacing the same container id swaps out
            // the first Informations fragment. The error handler is empty, so on failure the
            // cached version stays.
            loadWhoAmI {
                user = Realm.getDefaultInstance().where(User::class.java).equalTo("id", sp.getString("userId", "")).findFirst()
                val fragment = Informations(user)
                val layout = findViewById<FrameLayout>(R.id.informations)
                this.addFragment(fragment, layout.id)
            }
            val subscriptionFragment = ListSettings(listSettingsSubscription, this.getString(R.string.subscription))
            val subscriptionLayout = findViewById<FrameLayout>(R.id.subscription)
            addFragment(subscriptionFragment, subscriptionLayout.id)
            val logoutLayout = findViewById<LinearLayout>(R.id.logout_view)
            logoutLayout.visibility = View.VISIBLE
        } else {
            if (user?.urlToUserAvatar == null) {
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Settings_No_Photo)
            } else {
                FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Settings)
            }
            val layout = findViewById<LinearLayout>(R.id.logout_view)
            layout.visibility = View.GONE
            // After login, a "logout" broadcast is sent and the activity recreates itself so the
            // screen is rebuilt for the new state.
            val fragment = Login{
                val intentFinish = Intent("logout")
                this.sendBroadcast(intentFinish)
                this.recreate()
            }
            val layout2 = findViewById<FrameLayout>(R.id.informations)
            this.addFragment(fragment, layout2.id)
        }
        val helpFragment = ListSettings(listSettingsHelp, this.getString(R.string.help))
        val helpLayout = findViewById<FrameLayout>(R.id.help)
        addFragment(helpFragment, helpLayout.id)
        val aboutFragment = ListSettings(listSettingsAbout, this.getString(R.string.about))
        val aboutLayout = findViewById<FrameLayout>(R.id.about)
        addFragment(aboutFragment, aboutLayout.id)
        // This instance is captured by the logout lambda and used for the deletions below.
        val realm = Realm.getDefaultInstance()
        var logout = findViewById<MaterialButton>(R.id.logout)
        logout.setOnClickListener {
            Core.simpleDialog(
                    this,
                    this.getString(R.string.i18n_NAVUNOM),
                    this.getString(R.string.i18n_ZAMADUL),
                    this.getString(R.string.i18n_PILEZOP),
                    this.getString(R.string.i18n_RUMOPEJ)
            ) {
                // Clear all locally stored data before logging out
                runOnUiThread {
                    // All seven model types are cleared inside a single transaction, so the local
                    // data is removed together.
                    realm.beginTransaction()
                    realm.delete(Kid::class.java)
                    realm.delete(ChestItem::class.java)
                    realm.delete(Chest::class.java)
                    realm.delete(KidUser::class.java)
                    realm.delete(Story::class.java)
                    realm.delete(User::class.java)
                    realm.delete(VideoMessage::class.java)
                    realm.commitTransaction()
                }
                (applicationContext as SolveVik).logout()
                // apply writes asynchronously. The in-memory connected flag is reset separately
                // just below.
                val sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE)
                val edit = sharedPreferences.edit()
                edit.putBoolean("connect", false)
                edit.putString("token", "")
                edit.apply()
                (applicationContext as SolveVik).connected = false
                Core.getFirebaseAnalytics(this).setUserProperty(FirebaseProperties.Companion.UserProperty.UserStatut.nameProperty, "Not Logged")
                // The broadcast runs before finish, so any receivers listening for "logout" can
                // react while this activity closes.
                val intentFinish = Intent("logout")
                this.sendBroadcast(intentFinish)
                finish()
            }

        }
    }

    /**
     * The success handler saves the whoami user when one is present, then calls cb even when data
     * or whoami is null. On failure cb is never invoked.
     */
    fun loadWhoAmI(cb: () -> Unit) {
        ApolloHelper.callbackQuery(this, WhoamiQuery(), { data: WhoamiQuery.Data? ->
            val user = data?.whoami()
            user?.let { Core.saveUser(it) }
            cb()
        }, {})
    }

    /**
     * commitAllowingStateLoss lets the asynchronous whoami callback commit even after instance
     * state has been saved. The trade-off is that such a change can be lost if the activity is
     * restored.
     */
    private fun addFragment(fragment: Fragment, id: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(id, fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * This matches the registerReceiver call in onCreate, so the receiver does not outlive the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.unregisterReceiver(broadcastReceiver)
    }
}
