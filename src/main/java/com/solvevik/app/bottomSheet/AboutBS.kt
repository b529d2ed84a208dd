/*
 * Shows an HTML raw resource as styled text in a bottom sheet with a title. newInstance puts the
 * title and the resource id into the fragment arguments. onViewCreated reads them back and logs a
 * page view chosen from the resource id. It then loads the raw file as a string, turns the markup
 * into spanned text and adds it as a SimpleText child. Last, it sets the sheet title with its
 * first letter capitalized.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.annotation.RawRes
import com.solvevik.app.R
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import java.io.ByteArrayOutputStream
import java.io.IOException

class AboutBS : CustomBSFragment() {

    companion object {
        /**
         * The keys written here must match the ones read in onViewCreated.
         */
        fun newInstance(titleDialog: String, @RawRes rawHtml: Int): AboutBS {
            val bs = AboutBS()
            bs.arguments = Bundle(2).apply {
                putString("titleDialog", titleDialog)
                putInt("rawHtml", rawHtml)
            }

            return bs
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            val rawId = it.getInt("rawHtml")
            context?.let { c ->
                FirebaseProperties.logPage(
                    c, when (arguments?.getInt("rawHtml")) {
                        // Any other id is logged as the CGU screen, including 0 when the key is
                        // absent.
                        R.raw.cgu -> FirebaseProperties.Companion.ScreenView.CGU
                        R.raw.politique -> FirebaseProperties.Companion.ScreenView.Mentions
                        else -> FirebaseProperties.Companion.ScreenView.CGU
                    }
                )
            }

            val htmlText = getHtmlText(rawId)

            // Parses the markup into a Spanned so that links and formatting show in SimpleText.
            val spanned = Html.fromHtml(htmlText)
            addFragmentToContent(SimpleText(spanned))
        }

        arguments?.let {
            it.getString("titleDialog")?.let { t ->
                titleBS.text = Core.firstLetterCapitalize(t)
            }
        }
    }


    /**
     * Copies the resource one byte at a time until read returns -1, then decodes the bytes with
     * the platform default charset. On an IOException it returns whatever was read so far, which
     * may be an empty string.
     */
    private fun getHtmlText(@RawRes id: Int): String {
        val inputStream = resources.openRawResource(id);
        val byteArrayOutputStream = ByteArrayOutputStream()

        try {
            var i: Int
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }

            inputStream.close();
        } catch (e: IOException) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }
}
