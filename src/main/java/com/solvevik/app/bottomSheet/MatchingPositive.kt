/*
 * Fills one bottom-sheet page whose texts name firstName and supervisorName, and whose buttons
 * depend on network connectivity checked once, when the view is created. When connected, it logs a
 * page view, retitles the host sheet, and wires a share chooser with a prefilled email to the
 * supervisor plus a close button. When offline, it logs a different page view, hides the close
 * button and the second text, and turns the main button into a login prompt. Both paths end by
 * running the same callback: on close when connected, and on login success when offline.
 */
package com.solvevik.app.bottomSheet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

/**
 * Every value comes through the constructor and may be null; dialog is the hosting sheet, which
 * this page retitles and dismisses.
 */
class MatchingPositive(
    var firstName: String? = null,
    var supervisorName: String? = null,
    var supervisorEmail: String? = null,
    var dialog: CustomBSFragment? = null,
    var callback: (() -> Unit)? = null
): Fragment() {

    /**
     * These views are assigned in initViews, so they are unusable before onViewCreated runs.
     */
    lateinit var text1: TextView
    lateinit var text2: TextView
    lateinit var button: MaterialButton
    lateinit var close: MaterialButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.matching_positive, container, false)
    }

    private fun initViews(view: View) {
        text1 = view.findViewById(R.id.text1)
        text2 = view.findViewById(R.id.text2)
        button = view.findViewById(R.id.button)
        close = view.findViewById(R.id.buttonClose)

        // Without an attached context nothing is configured, and the views keep their layout
        // defaults.
        context?.let { ctx ->

            if(Core.isConnected(ctx)) {

                FirebaseProperties.logPage(ctx,
                    FirebaseProperties.Companion.ScreenView.Matching_Connected)
                // The title lives on the host sheet, so it stays unchanged when dialog is null.
                dialog?.titleBS?.apply {
                    text = this@MatchingPositive.context?.getString(R.string.matching_positive_connected_title)
                }

                // Two formatted strings are joined by a blank line into one TextView.
                text1.text = ctx.getString(R.string.matching_positive_connected_text1, firstName, supervisorName) +
                        "\n\n" +
                        ctx.getString(R.string.matching_positive_connected_text2)


                button.text = ctx.getString(R.string.matching_positive_contact_supervisor, supervisorName)
                text2.text =  ctx.getString(R.string.matching_positive_connected_text3, firstName, supervisorName)

                button.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.setType("text/plain")
                        // A null supervisor email becomes an empty recipient, and the subject is
                        // left empty; the body repeats the email and names along with the web-app
                        // base URL taken from the application object.
                        sharingIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(supervisorEmail ?: ""))
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                        sharingIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            context?.getString(R.string.i18n_KOMUZOB,
                                supervisorEmail,
                                firstName,
                                (ctx.applicationContext as SolveVik).basUrlWebApp,
                                supervisorName
                            )
                        )
                        // The chooser lets the user pick which app sends the message.
                        ctx.startActivity(
                            Intent.createChooser(sharingIntent,
                                (ctx).resources.getString(R.string.share_using))
                        )
                    }
                })

                close.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        // The sheet is dismissed before the callback runs, so the callback never
                        // sees it still showing.
                        dialog?.dismiss()
                        callback?.invoke()
                    }
                })

            } else {

                FirebaseProperties.logPage(ctx,
                    FirebaseProperties.Companion.ScreenView.Matching_No_Connected)
                dialog?.titleBS?.apply {
                    text = this@MatchingPositive.context?.getString(R.string.matching_positive_title)
                }

                text1.text = ctx.getString(R.string.matching_positive_disconnected_text1, firstName, supervisorName) +
                        "\n\n" +
                        ctx.getString(R.string.matching_positive_disconnected_text2)
                button.text = ctx.getString(R.string.connectme)
                button.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        // The sheet closes first; the callback then runs only if the login sheet
                        // later reports success, and no login sheet appears when the fragment has
                        // no activity.
                        dialog?.dismiss()
                        activity?.let {
                            NewLoginBS.newInstance(object: LoginListener {
                                override fun onSuccess() {
                                    callback?.invoke()
                                }
                            }).show(it.supportFragmentManager, NewLoginBS::class.java.simpleName)
                        }
                    }
                })
                // Offline, the connect button is the only action left on the page.
                close.visibility = View.GONE
                text2.visibility = View.GONE

            }
        }
    }

}
