/*
 * Callbacks delivering either a cropped photo's Uri or a captured Bitmap.
 */
package com.solvevik.app.utils

import android.graphics.Bitmap
import android.net.Uri

interface MediaInterface {
    fun onPhotoCropped(uri: Uri)
    fun onPhotoCapture(file: Bitmap)

}
