/*
 * Serves as a base activity that puts each subclass layout inside a shared frame with a back-arrow
 * toolbar and a hidden bottom action button. It also turns image-pick, camera and crop results
 * into calls on the registered MediaInterface. Results reach a listener only after setMedInterface
 * has been called; until then, decoded images and cropped URIs are dropped.
 */
package com.solvevik.app.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solvevik.app.R
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.MediaInterface
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.custom_activity.*

open class CustomActivity : AppCompatActivity() {
    var actContent: FrameLayout? = null
    private var fullLayout: RelativeLayout? = null
    var saveLayout: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_activity)
        setSupportActionBar(toolbar_top)

    }

    // The button starts disabled, so the callback cannot fire until enableButtonValid(true) is
    // called.
    fun showBottom(textButton: String, callback: () -> Unit) {
        bottom.visibility = View.VISIBLE
        validBottom.text = textButton
        validBottom.isEnabled = false
        validBottom.setOnClickListener {
            callback()
        }
    }

    fun enableButtonValid(bool: Boolean) {
        validBottom.isEnabled = bool
    }

    // Every layout set here, including the one in onCreate, is wrapped the same way: a fresh
    // custom_activity is inflated and its toolbar gets an up arrow and no title. saveLayout keeps
    // the most recent id.
    override fun setContentView(layoutResID: Int) {
        saveLayout = layoutResID
        fullLayout = layoutInflater.inflate(R.layout.custom_activity, null) as RelativeLayout
        actContent = fullLayout!!.findViewById<View>(R.id.tabcontent) as FrameLayout
        val toolbar = fullLayout!!.findViewById<View>(R.id.toolbar_top) as Toolbar
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeButtonEnabled(true)

        // Because attachToRoot is true, the subclass views go into the tabcontent frame, and the
        // wrapper, not the bare layout, becomes the screen.
        layoutInflater.inflate(layoutResID, actContent, true)
        super.setContentView(fullLayout)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId

        // The up arrow closes the screen, but the item still goes on to super, and super's result
        // is what gets returned.
        if (itemId == android.R.id.home) {
            supportFinishAfterTransition()

        }
        return super.onOptionsItemSelected(item)
    }

    var mediaInterface: MediaInterface? = null
    fun setMedInterface(mediaInterface: MediaInterface) {
        this.mediaInterface = mediaInterface
    }

    // The three request-code checks are separate ifs, so a result is judged against each one in
    // turn. Any exception while reading an image is caught, and no listener call is made for it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Core.ACTION_IMAGE_PICK && data != null) {
            val imageUri = data.data
            if (imageUri != null) {
                try {
                    val ips = contentResolver.openInputStream(imageUri)
                    val bmp = BitmapFactory.decodeStream(ips)
                    ips?.close()

                    mediaInterface?.onPhotoCapture(bmp)
                } catch (ignored: Exception) {
                }
            }
        }

        //Capturing the image from the camera
        if (requestCode == Core.ACTION_IMAGE_CAPTURE) {
            //Getting back the image
            val imageUri = data?.data
            // A URI in the returned intent is preferred. Without one, the code falls back to the
            // file path held in Core.mCurrentPhoto.
            if (imageUri != null) {
                try {
                    val ips = contentResolver.openInputStream(imageUri)
                    var bmp = BitmapFactory.decodeStream(ips)
                    ips?.close()
                    if (bmp != null) {
                        val mCurrentPhoto = imageUri.path
                        if (mCurrentPhoto != null) {
                            // Rotation is applied only when the URI has a path; otherwise the
                            // decoded bitmap is passed on as it is.
                            bmp = Core.getRotateImage(mCurrentPhoto, bmp)
                        }

                        mediaInterface?.onPhotoCapture(bmp)
                    }
                } catch (ignored: Exception) {
                }

            } else if (Core.mCurrentPhoto != null) {
                var bmp: Bitmap? = BitmapFactory.decodeFile(Core.mCurrentPhoto)

                if (bmp != null) {
                    bmp = Core.getRotateImage(Core.mCurrentPhoto!!, bmp)
                    // The stored path is cleared only after a successful decode, so a failed
                    // decode leaves it set.
                    Core.mCurrentPhoto = null
                    if (bmp != null) {
                        mediaInterface?.onPhotoCapture(bmp)
                    }
                }
            }

        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            // The crop result is read before the check, but the cropped URI is delivered only when
            // the result code is RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                mediaInterface?.onPhotoCropped(result.uri)
            }
        }

    }

}
