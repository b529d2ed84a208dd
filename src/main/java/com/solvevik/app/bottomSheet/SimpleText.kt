/*
 * Shows a styled Spanned text in a TextView and intercepts taps on its links. A URL containing one
 * of three keywords opens an AboutBS sheet, built from a string title and a raw resource, as a
 * child of this fragment. Any other URL is reported back as unhandled.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solvevik.app.R

class SimpleText(var textString:Spanned):Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.simple_textview, container, false)

        view.findViewById<TextView>(R.id.content).apply {
            text = textString
            // Each branch returns true after showing its sheet, and false for a null or unmatched
            // URL.
            movementMethod = InternalLinkMovementMethod(object : InternalLinkMovementMethod.OnLinkClickedListener {
                override fun onLinkClicked(url: String?): Boolean {
                    // The checks use substring matching and run in order, so a URL containing both
                    // "cgv" and "cgu" opens only the cgv sheet; a null url fails every check.
                    return when {
                        url?.contains("cgv") == true -> {
                            val CGV = AboutBS.newInstance(getString(R.string.about_tor), R.raw.cgv)
                            // Showing the sheet through childFragmentManager ties it to this
                            // fragment, and each document gets its own tag.
                            CGV.show(childFragmentManager, "cgv")
                            true
                        }
                        url?.contains("cgu") == true -> {
                            val CGU = AboutBS.newInstance(getString(R.string.about_privacy), R.raw.cgu)
                            CGU.show(childFragmentManager, "cgu")
                            true
                        }

                        url?.contains("confidentialite") == true -> {
                            val politic = AboutBS.newInstance(getString(R.string.about_mentions), R.raw.politique)
                            politic.show(childFragmentManager, "confidentialite")
                            true
                        }
                        else -> false
                    }
                }
            })
        }


        return view
    }
}
