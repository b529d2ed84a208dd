/*
 * Fetches upload parameters for a user avatar and then starts the upload. The saved token is read
 * on the calling thread. A new thread then asks baseUrl/s3/params for an image/jpg upload named
 * after the file, sending a bearer token, and parses the JSON reply into a CredentialResponse. It
 * hands that to S3Upload.uploadUserAvatar. Any exception there ends in callback.failed(), called
 * on that background thread.
 */
package com.solvevik.app.utils

import android.content.Context
import com.apollographql.apollo.ApolloClient
import com.google.gson.Gson
import com.solvevik.app.SolveVik
import com.solvevik.app.models.CredentialResponse
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class S3UploadUserAvatarCredentialsTask(
    private val context: Context,
    private val file: File,
    private val apolloClient: ApolloClient?,
    private val userId: String?,
    private val callback: S3UploadUserInterface
    ) : () -> Unit {
    override fun invoke() {
        val sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        val token = sharedPreferences.getString("token", "")!!
        // The network call runs on its own thread because HttpURLConnection blocks; invoke returns
        // as soon as the thread starts.
        val runnable = Thread {
            try {
                val url = URL("${(context.applicationContext as SolveVik).baseUrl}/s3/params?type=image/jpg&filename=${file.name}").openConnection() as HttpURLConnection
                url.setRequestProperty("Authorization", "Bearer $token")
                // HttpURLConnection throws when inputStream is read on an error status such as
                // 401, so a refused request reaches the catch.
                val result = url.inputStream.bufferedReader().readText()
                val gson = Gson()
                val credentialResponse = gson.fromJson(result, CredentialResponse::class.java)
                S3Upload.uploadUserAvatar(
                    context,
                    credentialResponse,
                    file,
                    apolloClient,
                    userId,
                    callback
                )
                println(credentialResponse)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.failed()
            }
        }
        runnable.start()
    }
}
