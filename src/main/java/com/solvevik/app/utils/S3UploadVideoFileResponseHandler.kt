/*
 * Ends a video file upload with no GraphQL step. A 204 from S3 hands the shrineJson description
 * and the file to complete, and any other status calls failed() without details.
 */
package com.solvevik.app.utils

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.solvevik.app.models.CredentialResponse
import java.io.File

class S3UploadVideoFileResponseHandler(
    private val credentialResponse: CredentialResponse,
    private val file: File,
    private val callback: S3UploadVideoMessage2Interface
) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(req: Request, res: Response, result: Result<String, FuelError>) {
        if (res.statusCode == 204) {
            val json = S3Upload.shrineJson(credentialResponse, file)
            callback.complete(json, file)
        } else {
            callback.failed()
        }
    }
}
