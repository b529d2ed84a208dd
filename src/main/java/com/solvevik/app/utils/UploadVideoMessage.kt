/*
 * Serializable record tying a file to its message ID, nullable date, string list, upload flag and
 * uploaded size, which starts at zero.
 */
package com.solvevik.app.utils

import java.io.File
import java.io.Serializable

data class UploadVideoMessage(
    var file: File,var videoMessageId : String,var current_date : String?,var listMainChest : List<String>,var isUpload : Boolean,var sizeUploaded : Long = 0L) : Serializable
