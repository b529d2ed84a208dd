/*
 * Ends a user avatar upload. On a 204 from S3 it describes the file with S3Upload.shrineJson and
 * sends that to updateUserAvatar for the given id. The mutation then ends in complete(user, file)
 * or failed(). Any other status calls failed() at once.
 */
package com.solvevik.app.utils

import android.content.Context
import com.apollographql.apollo.ApolloClient
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.solvevik.app.models.CredentialResponse
import java.io.File

class S3UploadUserAvatarResponseHandler(
    private val credentialResponse: CredentialResponse,
    private val file: File,
    private val context: Context,
    private val apolloClient: ApolloClient?,
    private val id: String?,
    private val callback: S3UploadUserInterface
) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(req: Request, res: Response, result: Result<String, FuelError>) {
        if (res.statusCode == 204) {
            val json = S3Upload.shrineJson(credentialResponse, file)
            S3Upload.graphQL.updateUserAvatar(
                context,
                apolloClient,
                id,
                json,
                errorCallback = { _, _ ->
                    callback.failed()
                },
                successCallback = { user ->
                    callback.complete(user, file)
                }
            )
        } else {
            callback.failed()
        }
    }
}
