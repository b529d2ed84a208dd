/*
 * Takes photos for the kid information screen. A captured bitmap is written as a JPEG into a cache
 * file and sent to a square image cropper. The cropped file is then uploaded through
 * S3Upload.credentialsAvatar. Progress is shown before the upload and hidden on the UI thread when
 * it ends. Failure shows an upload-error toast, while completion replaces the screen's kid,
 * reloads the avatar and broadcasts reloadKid.
 */
package com.solvevik.app.activities.kids

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.net.toFile
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.MediaInterface
import com.solvevik.app.utils.S3Upload
import com.solvevik.app.utils.S3UploadAvatarInterface
import com.theartofdev.edmodo.cropper.CropImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class KidInformationsShowDialogPhotoClosure(
    val informations: KidInformations
) : MediaInterface {

    override fun onPhotoCropped(uri: Uri) {
        informations.progress.setTitle(informations.getString(R.string.loading))
        informations.progress.show()
        // The cropped URI must use the file scheme, because toFile throws for any other scheme.
        val file = uri?.toFile()!!
        S3Upload.credentialsAvatar(
            informations,
            file,
            (informations.application as SolveVik).appolo,
            informations.kid.id,
            informations.kid.firstname,
            informations.kid.lastname,
            object : S3UploadAvatarInterface {

                override fun failed() {
                    informations.runOnUiThread {
                        informations.progress.hide()
                        Toast.makeText(informations, informations.getString(R.string.upload_error), Toast.LENGTH_LONG).show()
                    }

                }

                override fun complete(kid: Kid, file: File) {
                    informations.kid = kid
                    informations.runOnUiThread(object : Runnable {
                        override fun run() {
                            informations.progress.hide()
                            kid?.let {
                                // Non-supervisors get the photo section made visible with the new
                                // avatar loaded. Supervisors instead get a PhotoEditKid fragment
                                // added to the content container.
                                if (!kid.supervisor(informations)) {
                                    informations.findViewById<LinearLayout>(R.id.photo).visibility = View.VISIBLE
                                    Core.loadImage(informations, "kid", kid.urlToKidAvatar, informations.findViewById(R.id.kid_image))
                                } else {
                                    Core.addFragment(informations.supportFragmentManager, PhotoEditKid(kid, KidInformationsEditPhotoAction(KidInformationsShowDialogPhotoOnPhotoCroppedCompleteClosure(informations))), informations.findViewById<LinearLayout>(R.id.content).id)
                                }
                            }
                            // Runs after either branch, so the avatar reload and the reloadKid
                            // broadcast happen for both roles.
                            Core.loadImage(informations, "kid", kid.urlToKidAvatar, informations.findViewById(R.id.kid_image))
                            val intentReload = Intent("reloadKid")
                            informations.sendBroadcast(intentReload)
                        }
                    })
                }
            }
        )
    }

    override fun onPhotoCapture(bm: Bitmap) {
        // The cache file is named after the current time in milliseconds.
        val f = File(informations.cacheDir, System.currentTimeMillis().toString())
        f.createNewFile()
//Convert bitmap to byte array
        val bitmap = bm
        val bos = ByteArrayOutputStream()
        // Encodes the original bitmap as a JPEG at quality 100, the highest setting, and these are
        // the bytes written to the file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        with(informations) { bitmap.getResizedBitmap(300) }
        val bitmapdata = bos.toByteArray()

//write the bytes in file
        val fos = FileOutputStream(f)
        fos.write(bitmapdata)
        fos.flush()
        fos.close()
        val uri = Uri.fromFile(f)
        // Locks the cropper to a 1:1 aspect ratio and labels its crop button with the platform OK
        // string. It is started from informations, which receives the crop result.
        CropImage
            .activity(uri)
            .setCropMenuCropButtonTitle(informations.getString(android.R.string.ok))
            .setAspectRatio(300, 300)
            .start(informations)
    }
}
