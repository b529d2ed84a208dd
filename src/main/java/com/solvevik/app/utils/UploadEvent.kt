/*
 * Serializable callback interface with one method that takes a count of remaining downloads.
 */
package com.solvevik.app.utils

import java.io.Serializable

interface UploadEvent : Serializable {
    fun onDownloadFinished(nbRemainDownload : Int)
}
