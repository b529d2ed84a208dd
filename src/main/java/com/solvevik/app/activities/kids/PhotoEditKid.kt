/*
 * Shows one kid's photo inside a generic card layout, with a button for editing it. onCreateView
 * inflates the card, then onViewCreated binds its views and fills them from kid. If there is no
 * context or kid is null, nothing is added and the card keeps its layout defaults. A button tap is
 * forwarded to callback.
 */
package com.solvevik.app.activities.kids

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.Core

/**
 * Both properties are nullable; with a null kid the card stays unfilled, and with a null callback
 * the button does nothing.
 */
class PhotoEditKid(
    var kid: Kid? = null,
    var callback: (() -> Unit)? = null
) : Fragment() {

    /**
     * These lateinit views are set in initView, so reading them before onViewCreated throws.
     */
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var footerText: TextView
    lateinit var button: MaterialButton
    lateinit var handShake: LottieAnimationView
    lateinit var content: FrameLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.card_with_button, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(v:View){
        this.footerText = v.findViewById(R.id.footerText)
        this.title = v.findViewById(R.id.title)
        this.subtitle = v.findViewById(R.id.subtitle)
        this.content = v.findViewById(R.id.content)
        this.button = v.findViewById(R.id.button)
        this.handShake = v.findViewById(R.id.hand_shake)

        context?.let { ctx ->

            val inflater = LayoutInflater.from(ctx)

            kid?.let { kid ->
                val layout = inflater.inflate(R.layout.photo, (v as ViewGroup), false)
                content.addView(layout)

                val imageView = layout.findViewById<ImageView>(R.id.image)

                // This call runs even when urlToKidAvatar is null, so the no-avatar case is left
                // to loadImage.
                Core.loadImage(ctx, "kid", kid.urlToKidAvatar, imageView)

                // No avatar yet: animate a hint to set the photo
                if (kid.urlToKidAvatar == null) {
                    // The hint is made visible only when there is no avatar; otherwise it stays as
                    // the layout defines it.
                    handShake.visibility = View.VISIBLE
                    handShake.playAnimation()
                }

                title.text = ctx.getString(R.string.edit_kid_title_photo)
                // The kid's firstname fills the placeholder in the subtitle string.
                subtitle.text = ctx.getString(R.string.edit_kid_subtitle_photo, kid.firstname)
                button.text = ctx.getString(R.string.edit_photo_kid)
                button.icon = ctx.getDrawable(R.drawable.ic_baseline_photo_camera_24)
                button.setOnClickListener {
                    callback?.invoke()
                }
            }
        }
    }
}
