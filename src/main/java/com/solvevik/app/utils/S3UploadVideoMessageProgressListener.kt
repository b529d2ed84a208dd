package com.solvevik.app.utils

/**
 * Reports upload progress as a whole percent: 50 of 200 bytes read gives 25.
 */
class S3UploadVideoMessageProgressListener(private val callback: S3UploadVideoMessageInterface) : (Long, Long) -> Unit {
    override fun invoke(readBytes: Long, totalBytes: Long) {
        val progress = readBytes.toFloat() / totalBytes
        callback.progress((100 * progress).toInt())
    }

}
