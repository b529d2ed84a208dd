/*
 * Shows the regulatory step of the welcome flow: a description ending in three tappable document
 * titles, and a switch that gates the continue button. initViews appends the three titles to the
 * base text and gives each a click span and an underline. Each tap opens AboutBS with a title and
 * a raw resource. The button hands control back to WelcomeActivity.regulatoryInformations().
 */
package com.solvevik.app.fragments.welcome

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.welcome.WelcomeActivity
import com.solvevik.app.bottomSheet.AboutBS

class RegulatoryInformations : Fragment() {

    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var button: MaterialButton
    lateinit var list: RecyclerView
    lateinit var listEmpty: LinearLayout
    lateinit var viewFlipper: ViewFlipper
    lateinit var loader: ProgressBar
    lateinit var switchAccept: Switch

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        activity?.window?.statusBarColor = Color.parseColor("#acd9d4")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.regulatory_informations, container, false)
    }

    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        title = view.findViewById(R.id.title)
        description = view.findViewById(R.id.description)
        switchAccept = view.findViewById(R.id.switch_accept)

        context?.let {
            val tor = it.getString(R.string.regulatory_tor)
            val privacy = it.getString(R.string.regulatory_privacy)
            val gsc = it.getString(R.string.i18n_CHEFILIJ)
            // The text is joined as "base tor, privacy, gsc". For a base of "Read" and a tor of
            // "Terms", the text starts "Read Terms, ", so tor runs from index 5 to 10.
            val desc = it.getString(R.string.regulatory_informations_desc) + " " + tor + ", " + privacy + ", " + gsc
            val ss = SpannableString(desc)

            // indexOf picks the first match, so if a title also appears inside the base text, its
            // span and underline land there instead of on the appended copy.
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(p0: View) {
                    AboutBS.newInstance(getString(R.string.regulatory_tor), R.raw.politique).show(childFragmentManager, "confidentialite")
                }
            }, desc.indexOf(tor), desc.indexOf(tor) + tor.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(UnderlineSpan(), desc.indexOf(tor), desc.indexOf(tor) + tor.length, 0)

            ss.setSpan(object : ClickableSpan() {
                override fun onClick(p0: View) {
                    AboutBS.newInstance(getString(R.string.regulatory_privacy), R.raw.cgu).show(childFragmentManager, "cgu")
                }
            }, desc.indexOf(privacy), desc.indexOf(privacy) + privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(UnderlineSpan(), desc.indexOf(privacy), desc.indexOf(privacy) + privacy.length, 0)

            ss.setSpan(object : ClickableSpan() {
                override fun onClick(p0: View) {
                    // The dialog title here comes from R.string.about_tor, not from the gsc string
                    // shown in the text.
                    AboutBS.newInstance(getString(R.string.about_tor), R.raw.cgv).show(childFragmentManager, "cgv")
                }
            }, desc.indexOf(gsc), desc.indexOf(gsc) + gsc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(UnderlineSpan(), desc.indexOf(gsc), desc.indexOf(gsc) + gsc.length, 0)

            // The cast throws ClassCastException if this fragment is hosted by any other activity.
            button.setOnClickListener {
                (requireActivity() as WelcomeActivity).regulatoryInformations()
            }

            description.text = ss
            // Without LinkMovementMethod, the TextView would not route taps to the ClickableSpans.
            description.movementMethod = LinkMovementMethod.getInstance()

            // The button follows the switch on every change, so turning the switch off disables
            // the button again.
            switchAccept.setOnCheckedChangeListener { buttonView, isChecked ->
                button.isEnabled = isChecked
            }
        }

    }

}
