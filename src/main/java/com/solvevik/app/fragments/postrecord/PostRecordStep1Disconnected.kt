/*
 * Offers a logged-out user a login step in the post-record flow, then links matching kids and
 * moves on. The login button opens the NewLoginBS bottom sheet. Its success callback shows a
 * progress dialog and runs GraphQL fetchAllKids. Both fetch callbacks switch to the UI thread to
 * hide the dialog. On completion, Realm is queried for active kids matching the host's firstName,
 * a KidSetting is added for each match, and the host activity loads the next fragment.
 */
package com.solvevik.app.fragments.postrecord

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.record.KidSetting
import com.solvevik.app.activities.record.PostRecordActivity
import com.solvevik.app.bottomSheet.LoginListener
import com.solvevik.app.bottomSheet.NewLoginBS
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Kid

import io.realm.Case
import io.realm.Realm

class PostRecordStep1Disconnected : Fragment() {
    /**
     * The cast has no check, so this fragment must be hosted by PostRecordActivity or a
     * ClassCastException is thrown.
     */
    private fun postRecord(activity: Activity): PostRecordActivity = activity as PostRecordActivity
    var progress: ProgressDialog? = null


    lateinit var buttonLogin:MaterialButton
    lateinit var subtitleLogin:TextView


    lateinit var titleActivate:TextView
    lateinit var buttonActivate:MaterialButton
    lateinit var subtitleActivate:TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.post_record_step1_disconnected, container, false)
        // Created once per view creation and shared by the login and fetch callbacks below.
        progress = ProgressDialog(context)
        // Must run before the listener is attached, because the lateinit views are assigned there.
        initViews(view)

        buttonLogin.setOnClickListener {
            // If the fragment is detached, context and activity are null and the click does
            // nothing.
            context?.let { context ->
                activity?.apply {
                    NewLoginBS.newInstance(object : LoginListener {
                        override fun onSuccess() {
                            progress?.setTitle(context.getString(R.string.loading))
                            progress?.show()
                            GraphQL().fetchAllKids(context, (context.applicationContext as? SolveVik)?.appolo,{
                                //on errors
                                (context as PostRecordActivity).runOnUiThread {
                                    progress?.hide()
                                }
                            },{
                                //on completion

                                (context as PostRecordActivity).runOnUiThread {
                                    progress?.hide()
                                    // look up active kids whose first name contains the recorded first name
                                    val query = Realm.getDefaultInstance().where(Kid::class.java)
                                        .equalTo("active", true)
                                    // Partial, case-insensitive match: a recorded first name "Ann"
                                    // also matches "Anna" or "Joanne".
                                    val kids = query.contains("firstName", (activity as PostRecordActivity).firstName, Case.INSENSITIVE)
                                        .findAll()
                                    if (kids.size>0) {
                                        for (k in kids) {
                                            if (k != null) {
                                                // k.id!! throws if a stored kid has no id; a kid
                                                // without mainChest yields a null chest id.
                                                postRecord(context as Activity).kidsSettings.add(KidSetting(k.id!!,k.mainChest?.id))
                                                postRecord(context as Activity).loadFragment(false)

                                            }
                                        }
                                    } else {
                                        // no matching kid: continue anyway
                                        postRecord(context as Activity).loadFragment(false)
                                    }
                                }

                            })

                        }
                    }).show(supportFragmentManager, NewLoginBS::class.java.simpleName)
                }
            }

        }


        return view
    }

    /**
     * Fills the title and login subtitle by inserting the host activity's firstName into string
     * resources.
     */
    private fun initViews(view: View) {
        titleActivate = view.findViewById(R.id.title_activate)
        subtitleLogin = view.findViewById(R.id.subtitle_login)
        buttonLogin = view.findViewById(R.id.login)

        titleActivate.text = getString(R.string.post_record_disconnected_title, (activity as PostRecordActivity).firstName)
        subtitleLogin.text = getString(R.string.postrecord_subtitle_login, (activity as PostRecordActivity).firstName)
    }
}
