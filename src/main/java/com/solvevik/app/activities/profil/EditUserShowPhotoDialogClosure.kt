/*
 * Turns a captured photo into an avatar upload. The bitmap is saved as a JPEG in the cache
 * directory and sent to the image cropper. The cropped image's URI then comes back to
 * onPhotoCropped, which shows a progress dialog and uploads the file.
 */
package com.solvevik.app.activities.profil

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.net.toFile
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.models.User
import com.solvevik.app.utils.MediaInterface
import com.solvevik.app.utils.S3Upload
import com.theartofdev.edmodo.cropper.CropImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class EditUserShowPhotoDialogClosure(private val editUser: EditUser, private val user: User?) : MediaInterface {
    override fun onPhotoCropped(uri: Uri) {
        editUser.progress.setTitle(editUser.getString(R.string.loading))
        editUser.progress.show()
        // toFile only accepts a file-scheme URI and throws otherwise. When user is null, a null id
        // is passed.
        S3Upload.credentialsAvatarUser(editUser, uri!!.toFile(), (editUser.application as SolveVik).appolo, user?.id, EditUserAvatarUploadCallback(editUser))
    }

    override fun onPhotoCapture(bm: Bitmap) {
        // The name comes from the current time in milliseconds. The result of createNewFile is
        // ignored, so an existing file would just be overwritten.
        val f = File(editUser.cacheDir, System.currentTimeMillis().toString())
        f.createNewFile()
        var bos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        // The resized bitmap is computed but not used; the full-size JPEG is written
        with(editUser) { bm.getResizedBitmap(300) }
        val bitmapdata = bos.toByteArray()

        var fos = FileOutputStream(f)
        fos.write(bitmapdata)
        fos.flush()
        fos.close()
        val uri = Uri.fromFile(f)
        // A 300 by 300 ratio is a 1:1 square crop.
        CropImage.activity(uri)
                .setCropMenuCropButtonTitle(editUser.getString(R.string.valid))
                .setAspectRatio(300, 300)
                .start(editUser)
    }
}
