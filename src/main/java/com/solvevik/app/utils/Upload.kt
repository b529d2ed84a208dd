/*
 * Serializable record pairing a file with its sequence ID, upload flag and uploaded size, which
 * starts at zero.
 */
package com.solvevik.app.utils

import java.io.File
import java.io.Serializable

data class Upload(var file: File,var sequenceId : String,var isUpload : Boolean,var sizeUploaded : Long = 0L) : Serializable
