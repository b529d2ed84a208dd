/*
 * Shows the invitation screen for one kid. It fills a card with the supervisor's name, e-mail and
 * avatar, offers a chooser to e-mail that supervisor, and can open an e-mail correction bottom
 * sheet. onCreateView inflates the invitation layout, and onViewCreated then calls initViews,
 * which looks up every view and binds text and listeners. Everything reads the kid given to the
 * constructor.
 */
package com.solvevik.app.fragments.kids

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.bottomSheet.EmailCorrectionBS
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.Core

/**
 * The kid may be null, and every read uses safe calls, so a missing kid or supervisor gives null
 * text or format arguments instead of a crash. The lateinit views are assigned only in initViews,
 * and reading them earlier throws UninitializedPropertyAccessException.
 */
class Invitation(var kid: Kid? = null): Fragment() {
    lateinit var title : TextView
    lateinit var itemTitle : TextView
    lateinit var itemSubtitle : TextView
    lateinit var description : TextView
    lateinit var image: ImageView
    lateinit var button : MaterialButton
    lateinit var correctionButton : MaterialButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.invitation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run after inflation because initViews finds views by id on the inflated view.
        initViews(view)
    }

    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        title = view.findViewById(R.id.titleCard)
        itemTitle = view.findViewById(R.id.title)
        itemSubtitle = view.findViewById(R.id.subtitle)
        image = view.findViewById(R.id.image)
        description = view.findViewById(R.id.desc)
        correctionButton = view.findViewById(R.id.correction)
        // Text, listeners, avatar and animation are set only while a context is available;
        // otherwise the views keep their layout defaults.
        context?.let { context ->
            title.text = context.getString(R.string.invitation_title)
            description.text = context.getString(R.string.invitation_desc, kid?.firstname)
            button.text = context.getString(R.string.contact_supervisor, kid?.supervisor?.fullName)
            // This sends a plain-text ACTION_SEND addressed to the supervisor and wraps it in a
            // chooser, so the user picks the mail app.
            button.setOnClickListener {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(kid?.supervisor?.email))
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SolveVik")
                // The arguments go in this order: supervisor e-mail, kid first name, web app URL,
                // supervisor name. They must match the placeholders of invitation_contact_message.
                sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invitation_contact_message, kid?.supervisor?.email, kid?.firstname, (context.applicationContext as SolveVik).basUrlWebApp, kid?.supervisor?.fullName))
                context.startActivity(Intent.createChooser(sendIntent, button.resources.getString(R.string.share_using)))
            }
            itemTitle.text = kid?.supervisor?.fullName
            itemSubtitle.text = kid?.supervisor?.email
            itemSubtitle.visibility = View.VISIBLE
            // Comparing with true treats a null kid or null result as false. In that case the
            // button keeps its layout visibility, because nothing here hides it.
            if(kid?.gueststart(requireContext()) == true)
                correctionButton.visibility = View.VISIBLE
            correctionButton.setOnClickListener {
                activity?.let { activity ->
                    kid?.let{ k ->
                        // Only an explicitly unconfirmed supervisor e-mail can be corrected
                        if (k.supervisor?.confirmed != false) return@setOnClickListener
                        EmailCorrectionBS(k).show(activity.supportFragmentManager, EmailCorrectionBS::class.java.simpleName)
                    }
                }
            }
            Core.loadImage(context, "adulte", kid?.supervisor?.urlToUserAvatar, image)
            (view.findViewById<LottieAnimationView>(R.id.animation_view)).apply {
                visibility = View.VISIBLE
                playAnimation()
            }
        }
    }
}
