/*
 * Callback contracts for upload results: a sequence, a video message in two forms (a parsed
 * VideoMessage or raw JSON), a kid's avatar and a user. Every complete also receives the uploaded
 * File. The first two report failures with a function name and error text, and the others with no
 * detail.
 */
package com.solvevik.app.utils

import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.VideoMessage
import com.solvevik.app.models.Sequence
import com.solvevik.app.models.User
import java.io.File

// What S3Upload reports of each kind of upload.

interface S3UploadInterface {
    fun progress(percent: Int)
    fun complete(sequence: Sequence, file: File)
    fun failed(functionName: String, error: String)
}

interface S3UploadVideoMessageInterface {
    fun progress(percent: Int)
    fun complete(video: VideoMessage?, file: File)
    fun failed(functionName: String, error: String)
}

interface S3UploadVideoMessage2Interface {
    fun progress(num: Int)
    fun complete(json: String, file: File)
    fun failed()
}

interface S3UploadAvatarInterface {
    fun failed()
    fun complete(kid: Kid, file: File)
}

interface S3UploadUserInterface {
    fun complete(user: User?, file: File)
    fun failed()
}
