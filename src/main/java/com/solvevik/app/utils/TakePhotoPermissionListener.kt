/*
 * Acts on Dexter's permission result. When every requested permission is granted, it shows a
 * three-item dialog. Item 0 creates a temporary JPEG in the cache, stores its path in
 * Core.mCurrentPhoto and asks a camera app to write to it. Item 1 opens the picker with
 * Intent.ACTION_PICK, and item 2 dismisses. Results return to the activity under
 * Core.ACTION_IMAGE_CAPTURE or Core.ACTION_IMAGE_PICK.
 */
package com.solvevik.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.io.File

/** Once the camera and storage are allowed, offers a new photo (ACTION_IMAGE_CAPTURE) or one from the gallery (ACTION_IMAGE_PICK). */
class TakePhotoPermissionListener(
    val context: Context, val title: String, val takePhotoTitle: String, val packageManager: PackageManager,
    val galleryPhotoTitle: String, val cancelTitle: String
) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // Any denial returns silently, with no dialog and no message.
        if (!report.areAllPermissionsGranted()) return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(arrayOf(takePhotoTitle, galleryPhotoTitle, cancelTitle)) { dialog, which ->
                when (which) {
                    0 -> {
                        // createTempFile adds a random part to "photo", so each tap gets a new
                        // file. The camera writes the full image there, which is why the path must
                        // be stored in Core before the result arrives.
                        val photo = File.createTempFile("photo", ".jpg", context.cacheDir)
                        Core.mCurrentPhoto = photo.path
                        // The file is shared through a FileProvider whose authority is the package
                        // name plus ".fileprovider". That authority must match the manifest's
                        // provider, or getUriForFile throws.
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.packageName + ".fileprovider", photo))
                        // With no camera app the intent is not sent, and the empty temp file stays
                        // in the cache.
                        if (intent.resolveActivity(packageManager) != null) {
                            (context as Activity).startActivityForResult(intent, Core.ACTION_IMAGE_CAPTURE)
                        }
                    }
                    // context must be an Activity for either choice; otherwise the cast throws.
                    1 -> (context as Activity).startActivityForResult(
                        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Core.ACTION_IMAGE_PICK
                    )
                    else -> dialog.dismiss()
                }
            }
            .show()
    }

    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
        // Continuing without a rationale lets the request go on to the system dialog.
        token?.continuePermissionRequest()
    }
}
