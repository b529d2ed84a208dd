/*
 * Builds a compound view that shows a sharp cover image above a copy of it that is cropped, masked
 * with a gradient and blurred, with optional title and kid rows. The init block inflates the
 * layout into this LinearLayout and applies styled XML attributes. The blurryOrientation attribute
 * is stored in currentDirection, which each setImage call reads to pick the mask drawable.
 * setImage(String) loads a remote bitmap through a CustomTarget kept in the image view's tag, and
 * its callback runs the same crop, mask and blur pipeline that setImage(Bitmap) runs directly.
 * setText, setMiniBlurry and setKid only fill and reveal the text views.
 */
package com.solvevik.app.component

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solvevik.app.R
import com.solvevik.app.models.Book
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.GlideApp
import com.solvevik.app.utils.GlideNoTokenUrl
import com.solvevik.app.utils.GlideRequest
import com.solvevik.app.utils.TopRightCropTransformation
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.MaskTransformation
import kotlin.math.roundToInt

/**
 * Cover image shown over a blurred, gradient-masked copy of itself.
 */
class BlurryCover(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Picks the gradient mask when an image is set: "bottom", "top", "left" or "right", with any
     * other string falling back to the top mask. It is only assigned in init, so an image already
     * shown keeps its mask until setImage runs again.
     */
    var currentDirection: String = "top"
    init {
        val textContent: TextView
        // Inflating with attachToRoot set to true makes this view the parent of the inflated
        // children, which lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(
            R.layout.blurry_cover,
            this,
            true
        )
        textContent = findViewById(R.id.title_blurryCover)
        // Things that usually set in XML
        val a: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.blurry_cover)
        a?.apply {
            // Each attribute block is checked on its own with hasValue, so only attributes present
            // in XML change the layout, and later blocks can override earlier ones on the same
            // views.
            if (hasValue(R.styleable.blurry_cover_blurryOrientation)) {
                getString(R.styleable.blurry_cover_blurryOrientation)?.let {
                    currentDirection = it
                }
            }
            if (hasValue(R.styleable.blurry_cover_margeContent)) {
                // The fallback argument is evaluated eagerly, but the context cannot be null here
                // because a was obtained from it.
                val marge: Float = getDimension(
                    R.styleable.blurry_cover_margeContent,
                    context?.resources?.getDimension(R.dimen.margin_content) ?: throw NullPointerException()
                )
                val content: LinearLayout = findViewById(R.id.view_content)
                // The same value pads all four sides, and toInt truncates, so 16.8 px becomes 16
                // px.
                content.setPadding(marge.toInt(),marge.toInt(),marge.toInt(),marge.toInt())

            }
            if (hasValue(R.styleable.blurry_cover_z_elevation)) {
                val elevation: Float = getDimension(
                    R.styleable.blurry_cover_z_elevation,
                    24f
                )
                val image: ImageView = findViewById(R.id.image_blurryCover)
                // Only the sharp image view gets this elevation; the blurred gradient view keeps
                // its own.
                image.elevation = elevation
            }
            if (hasValue(R.styleable.blurry_cover_txtMarge)) {
                val marge: Float = getDimension(
                    R.styleable.blurry_cover_txtMarge,
                    24f
                )

                // txtMarge pads only the left side of the title, truncated to whole pixels.
                textContent.setPadding(marge.toInt(),
                    0,
                    0,
                    0)
            }
            // The value must equal "horizontal" exactly; anything else leaves the inflated
            // orientation unchanged.
            if (hasValue(R.styleable.blurry_cover_blurryOrientation2) && getString(R.styleable.blurry_cover_blurryOrientation2) == "horizontal") {
                val content: LinearLayout = findViewById(R.id.view_content)
                content.orientation = LinearLayout.HORIZONTAL
                val textContent: LinearLayout = findViewById(R.id.textContent)
                // The text container and the image container both get weight 1 with MATCH_PARENT,
                // so they share the row's space equally.
                textContent.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )
                val imageBlurryOverlay: ConstraintLayout = findViewById(R.id.ConstraintLayout_image)
                imageBlurryOverlay.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )
                val layoutTextView: LinearLayout = findViewById(R.id.textContent)
                layoutTextView.gravity = Gravity.CENTER
                val textView: TextView = findViewById(R.id.title_blurryCover)
                textView.setPadding(
                    textView.paddingTop,
                    0,
                    0,
                    0
                )
            }
            if (hasValue(R.styleable.blurry_cover_width)) {
                // The dimension is rounded rather than truncated, so 120.5 px becomes 121 px.
                val widthImage = getDimension(R.styleable.blurry_cover_width, 0f)
                val imageBlurryOverlay: ConstraintLayout = findViewById(R.id.ConstraintLayout_image)
                imageBlurryOverlay.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        widthImage.roundToInt(),
                        0f
                    )
                val content: LinearLayout = findViewById(R.id.view_content)
                content.gravity = Gravity.CENTER
            }

            if (hasValue(R.styleable.blurry_cover_withCover)) {
                val imageBlurryOverlay: ConstraintLayout = findViewById(R.id.ConstraintLayout_image)
                // Any value other than true, including the default false, hides the container with
                // GONE, so it takes no layout space.
                imageBlurryOverlay.visibility = if (!getBoolean(R.styleable.blurry_cover_withCover, false)) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Draws the bitmap sharply in image_blurryCover and sends it through the blur pipeline into
     * the gradient view. Both loads run through Glide, so the results arrive asynchronously.
     */
    fun setImage(bitmap: Bitmap){
        findViewById<ImageView>(R.id.image_blurryCover).setImageBitmap(bitmap)
        GlideApp.with(context).asBitmap().load(bitmap)
            .into(findViewById(R.id.image_blurryCover))
        val getBlurBitmap: GlideRequest<Bitmap>  = GlideApp.with(context).asBitmap().load(bitmap)
        // Transformations run in the order given. Cropping first means the mask is applied to the
        // cropped size, and the blur then softens the masked edge. In BlurTransformation(30, 3),
        // 30 is the blur radius and 3 is the sampling factor, which shrinks the bitmap by that
        // factor before blurring.
        getBlurBitmap.transform(
            TopRightCropTransformation(
                context,
                0.5f,
                0f
            ),
            MaskTransformation(
                when (currentDirection) {
                    "bottom" -> R.drawable.mask_bottom_gradiant
                    "top" -> R.drawable.mask_top_gradiant
                    "left" -> R.drawable.mask_left_gradiant
                    "right" -> R.drawable.mask_right_gradiant
                    else -> R.drawable.mask_top_gradiant
                }
            ),
            BlurTransformation(
                30,
                3
            )
        )
        .into(findViewById(R.id.gradient))
    }
   /**
    * Shows a spinner at once and returns. The bitmap then arrives through the target's callback,
    * which fills both image views.
    */
   fun setImage(url : String){
       val circularProgressDrawable = CircularProgressDrawable(context)
        // Tablets get a smaller spinner, with stroke 4 and radius 10 instead of stroke 8 and
        // radius 25.
        if (resources.getBoolean(R.bool.isTablet)) {
            circularProgressDrawable.strokeWidth = 4.0f
            circularProgressDrawable.centerRadius = 10.0f
        }
        else {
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
        // Receives the decoded bitmap once the download finishes.
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Bitmap.copy makes a new mutable ARGB_8888 bitmap, so the sharp view does not
                // hold the exact instance that Glide delivered.
                val bitmapblur: Bitmap = resource.copy(Bitmap.Config.ARGB_8888, true)
                val bitmapGradiant: Bitmap = resource.copy(Bitmap.Config.ARGB_8888, true)
                GlideApp.with(context).asBitmap().load(bitmapblur)
                    .into(findViewById(R.id.image_blurryCover))
                // The blurred copy is built from the original resource, with the same
                // transformations and mask choice as setImage(Bitmap).
                val getBlurBitmap: GlideRequest<Bitmap>  = GlideApp.with(context).asBitmap().load(resource)
                getBlurBitmap.transform(
                    TopRightCropTransformation(
                        context,
                        0.5f,
                        0f
                    ),
                    MaskTransformation(
                        when (currentDirection) {
                            "bottom" -> R.drawable.mask_bottom_gradiant
                            "top" -> R.drawable.mask_top_gradiant
                            "left" -> R.drawable.mask_left_gradiant
                            "right" -> R.drawable.mask_right_gradiant
                            else -> R.drawable.mask_top_gradiant
                        }
                    ),
                    BlurTransformation(
                        30,
                        3
                    )
                )
                    .into(findViewById(R.id.gradient))
                findViewById<ImageView>(R.id.gradient).invalidate()
            }
            // When Glide clears this request, the sharp view falls back to the placeholder so it
            // stops drawing the released bitmap. The gradient view is not reset here.
            override fun onLoadCleared(placeholder: Drawable?) {
                // Used to remove resource
                findViewById<ImageView>(R.id.image_blurryCover).setImageDrawable(placeholder)
            }
        }

        // Storing the target in the view's tag keeps it referenced by the view for as long as the
        // load runs, and the tag is read back below as the load's destination.
        findViewById<ImageView>(R.id.image_blurryCover).tag = target
        // The spinner is set directly so it shows before Glide starts the request.
        findViewById<ImageView>(R.id.image_blurryCover).setImageDrawable(circularProgressDrawable)

        GlideApp.with(context)
            .asBitmap()
            .load(GlideNoTokenUrl(url))
            .placeholder(circularProgressDrawable)
            .into((findViewById<ImageView>(R.id.image_blurryCover).tag as CustomTarget<Bitmap>))
    }
    private fun fadeOutAndHideImage(img: ImageView) {
        val fadeOut = AlphaAnimation(1f, 0f)
        fadeOut.interpolator = AccelerateInterpolator()
        fadeOut.duration = 1000

        fadeOut.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationEnd(animation: Animation?) {
                img.visibility = GONE
            }
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationStart(animation: Animation?) {}
        })

        img.startAnimation(fadeOut)
    }
    /**
     * Both the container and the title must become visible, because the layout may start with
     * either one hidden.
     */
    fun setText(txt : String){
        findViewById<LinearLayout>(R.id.textContent).visibility = VISIBLE
        findViewById<TextView>(R.id.title_blurryCover).visibility = VISIBLE
        findViewById<TextView>(R.id.title_blurryCover).text = txt
    }
    fun setMiniBlurry(book: Book){
        // A null cover URL skips loading and leaves whatever image was already shown, while the
        // title is still replaced.
        book.urlToCover?.let {
            setImage(it) }
        findViewById<TextView>(R.id.title_blurryCover).text = book.title
        findViewById<LinearLayout>(R.id.textContent).visibility = VISIBLE
        // Zero padding here overrides any left padding set from the txtMarge attribute.
        findViewById<TextView>(R.id.title_blurryCover).setPadding(0,0,0,0)
        findViewById<TextView>(R.id.title_blurryCover).visibility = VISIBLE
    }
    /**
     * Reveals the kid row and fills it with the formatted for_a_kid string. The title view is made
     * visible but its text is left as it was.
     */
    fun setKid(kid: Kid){
        findViewById<LinearLayout>(R.id.textContent).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.view_kid).visibility = VISIBLE
        findViewById<TextView>(R.id.title_kid_blurryCover).text = context.getString(R.string.for_a_kid,kid.name)
        findViewById<TextView>(R.id.title_blurryCover).visibility = VISIBLE
        // The avatar is loaded only when the kid has a URL. Otherwise the avatar view keeps its
        // previous content.
        kid.urlToKidAvatar?.let {
            GlideApp.with(context)
                .load(GlideNoTokenUrl(it))
                .into(findViewById(R.id.image))
        }
    }
    private fun getTileBitmap(): Bitmap {
        val tile = BitmapFactory.decodeResource(resources, R.drawable.test_blurry)
        val tiledBitmapDrawable = BitmapDrawable(resources, tile)
        tiledBitmapDrawable.setTileModeX(Shader.TileMode.REPEAT)
        tiledBitmapDrawable.setTileModeY(Shader.TileMode.REPEAT)
        return tile
    }
    private fun getBitmap(drawableRes: Int): Bitmap {
        val drawable: Drawable? = ContextCompat.getDrawable(context, drawableRes)
        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth,drawable.intrinsicHeight,Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return bitmap
    }
}
