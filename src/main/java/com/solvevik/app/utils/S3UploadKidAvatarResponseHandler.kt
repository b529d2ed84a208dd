/*
 * Handles S3's answer to the kid avatar upload. A 204 is taken as success: it builds a JSON
 * description of the cached file (id, storage, and metadata with size, filename and MIME type) and
 * sends it to updateKidAvatar for that kid. The mutation then ends in complete(kid, file) or
 * failed(). Any other status calls failed() at once, without details.
 */
package com.solvevik.app.utils

import android.content.Context
import android.util.Log
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.solvevik.app.models.CredentialResponse
import java.io.File
import org.json.JSONObject

class S3UploadKidAvatarResponseHandler(
    private val credentialResponse: CredentialResponse,
    private val file: File,
    private val context: Context,
    private val apolloClient: ApolloClient?,
    private val kidId: String?,
    private val callback: S3UploadAvatarInterface
) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(req: Request, res: Response, result: Result<String, FuelError>) {
        if (res.statusCode == 204) {
            val json = JSONObject()
            val metadata = JSONObject()
            // The id and filename drop every "cache/" from the S3 key, so "cache/abc.jpg" becomes
            // "abc.jpg".
            json.put("id", credentialResponse.fields.key.replace("cache/", ""))
            json.put("storage", "cache")
            metadata.put("size", file.length())
            metadata.put("filename", credentialResponse.fields.key.replace("cache/", ""))
            metadata.put(
                "mimeType",
                credentialResponse.fields.contentType
            )
            json.put("metadata", metadata)
            Log.i("json", json.toString())
            S3Upload.graphQL.updateKidAvatar(
                context,
                apolloClient,
                kidId,
                Input.fromNullable(json.toString()),
                errorCallback = { errors: List<Error>?, code: Int? ->
                    callback.failed()
                },
                successCallback = { kid ->
                    callback.complete(kid, file)
                }
            )
        } else {
            callback.failed()
        }
    }
}
