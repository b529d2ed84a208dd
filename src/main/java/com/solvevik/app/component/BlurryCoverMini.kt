/*
 * Loads a book cover through Glide and shows it sharp in one image view, plus a cropped,
 * top-masked, blurred copy in a second view behind it. The first load delivers its bitmap to a
 * custom target kept in the image view's tag. That target displays the bitmap, then starts a
 * second Glide request on the same bitmap for the blurred layer. setMiniBlurry is the entry point
 * that supplies a book's cover URL and title.
 */
package com.solvevik.app.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solvevik.app.R
import com.solvevik.app.models.Book
import com.solvevik.app.utils.GlideApp
import com.solvevik.app.utils.GlideNoTokenUrl
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.MaskTransformation

/**
 * Small cover with a blurred, top-masked copy of the image behind it.
 */
class BlurryCoverMini(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        // Attaching to this layout makes the inflated views children of this view, so the later
        // findViewById calls resolve here.
        LayoutInflater.from(context).inflate(
                R.layout.blurry_cover_mini,
                this,
                true
        )
    }
    
    fun setImage(url: String) {
        val circularProgressDrawable = CircularProgressDrawable(context)
        // The spinner is drawn thinner and smaller when the isTablet resource is true.
        if (resources.getBoolean(R.bool.isTablet)) {
            circularProgressDrawable.strokeWidth = 4.0f
            circularProgressDrawable.centerRadius = 10.0f
        } else {
            circularProgressDrawable.strokeWidth = 8.0f
            circularProgressDrawable.centerRadius = 25.0f
        }
        circularProgressDrawable.setColorSchemeColors(
                context.resources.getColor(
                        R.color.colorPrimary,
                        context.theme
                )
        )
        circularProgressDrawable.start()
        val target = object : CustomTarget<Bitmap>() {
            // The second request takes the already decoded bitmap rather than the URL. It applies
            // CenterCrop, then the top-gradient mask, then a blur with radius 30 and sampling 3.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                findViewById<ImageView>(R.id.image_blurryCover).setImageBitmap(resource)
                GlideApp.with(context).asBitmap().load(resource)
                        .transform(
                               CenterCrop(),
                                MaskTransformation(R.drawable.mask_top_gradiant),
                                BlurTransformation(
                                        30,
                                        3
                                )
                        )
                        .into(findViewById(R.id.gradient))
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // Used to remove resource
                findViewById<ImageView>(R.id.image_blurryCover).setImageDrawable(placeholder)
            }
        }

        // The target is stored in the tag and read back by the cast at the load below, which holds
        // a reference to it alongside the view.
        findViewById<ImageView>(R.id.image_blurryCover).tag = target
        // The spinner is visible before the request starts, not only once Glide applies the
        // placeholder.
        findViewById<ImageView>(R.id.image_blurryCover).setImageDrawable(circularProgressDrawable)

        GlideApp.with(context)
                .asBitmap()
                .load(GlideNoTokenUrl(url))
                .placeholder(circularProgressDrawable)
                .into((findViewById<ImageView>(R.id.image_blurryCover).tag as CustomTarget<Bitmap>))
    }

    fun setMiniBlurry(book: Book) {
        // A null cover URL skips the image load entirely, but the title is still set.
        book.urlToCover?.let {
            setImage(it)
        }
        findViewById<TextView>(R.id.title_blurryCover).text = book.title

    }
}
