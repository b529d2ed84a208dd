/*
 * Uploads local files straight to S3 with a presigned POST form whose fields come from the app's
 * backend. The credentials and credentialsAvatar methods read the bearer token from the "prefs"
 * shared preferences, GET /s3/params on the app's base URL, parse the JSON into a
 * CredentialResponse and pass it to upload or uploadKidAvatar. The other credentials* methods hand
 * the same job to task classes that end in the upload methods. Each upload method posts the same
 * nine signed form fields plus the file as part "file", then hands the result to a handler class
 * for that kind of upload. shrineJson gives the JSON for a file once it sits under the cache key.
 */
package com.solvevik.app.utils

import android.content.Context
import com.apollographql.apollo.ApolloClient
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.Method
import com.google.gson.Gson
import com.solvevik.app.SolveVik
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.CredentialResponse
import java.io.File
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Holds no instance state; every member lives in the companion object, so callers use it as
 * S3Upload.credentials(...) and never need an instance.
 */
class S3Upload : Serializable {
    companion object {
        /**
         * Declared as a var in the companion object, so one instance is shared by every caller in
         * the process and any of them can replace it.
         */
        var graphQL = GraphQL()

        /** The uploaded file as the server attaches it (Shrine JSON): its cache key and metadata. */
        fun shrineJson(credentialResponse: CredentialResponse, file: File): String {
            // Strips the "cache/" folder from the S3 key, e.g. "cache/ab12.jpg" becomes
            // "ab12.jpg"; replace drops every occurrence, not just a leading one.
            val key = credentialResponse.fields.key.replace("cache/", "")
            // File.length() gives 0 for a missing file, so size is 0 then; filename is the
            // stripped key, not file.name.
            val metadata = JSONObject().put("size", file.length()).put("filename", key).put("mimeType", credentialResponse.fields.contentType)
            // For key "cache/ab12.jpg" this yields
            // {"id":"ab12.jpg","storage":"cache","metadata":{"size":...,"filename":"ab12.jpg","mimeType":...}}.
            return JSONObject().put("id", key).put("storage", "cache").put("metadata", metadata).toString()
        }

        /**
         * On any exception while fetching credentials or starting the upload, callback.failed() is
         * called with no details; later upload results reach the callback through
         * S3UploadKidAvatarResponseHandler.
         */
        fun credentialsAvatar(context: Context, file: File, apolloClient: ApolloClient?, kidId: String?, kidFirstName: String?, kidLastName: String?, callback: S3UploadAvatarInterface) {
            doAsync {
                val sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                // The default is non-null, so a missing key gives "" and the request goes out with
                // "Bearer " and no token.
                val token = sharedPreferences.getString("token","")!!

                // Fetch the presigned S3 form fields, then upload the file with them
                val thread = Thread {
                    try {
                        // The type is always sent as image/jpg, whatever the file is. The name is
                        // form-encoded, so "my pic.jpg" is sent as "my+pic.jpg".
                        val url = (context.applicationContext as SolveVik).baseUrl.plus("/s3/params?type=image/jpg&filename=${URLEncoder.encode(file.name, "UTF-8")}")
                        var conn = URL(url).openConnection() as HttpURLConnection
                        conn.setRequestProperty("Authorization", "Bearer $token")

                        // HttpURLConnection throws an IOException here for an error status such as
                        // 401 or 500, so a rejected request ends in the catch block.
                        val response = conn.inputStream.bufferedReader().readText()
                        val gson = Gson()
                        // Malformed JSON throws here and goes to the catch block; the field names
                        // CredentialResponse maps must match the backend's JSON.
                        val credentialResponse = gson.fromJson(response, CredentialResponse::class.java)

                        // Fuel's responseString with a handler runs the request asynchronously, so
                        // this returns once the upload is queued and the catch block covers only
                        // failures before that.
                        uploadKidAvatar(
                                context,
                                credentialResponse,
                                file,
                                apolloClient,
                                kidId,
                                kidFirstName,
                                kidLastName,
                                callback
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.failed()
                    }

                }
                // The HTTP work runs on this new thread, not in the doAsync body, which returns as
                // soon as the thread starts.
                thread.start()

            }.execute()
        }

        /**
         * The token read and the /s3/params request happen inside
         * S3UploadUserAvatarCredentialsTask rather than inline as in credentialsAvatar.
         */
        fun credentialsAvatarUser(context: Context, file: File, apolloClient: ApolloClient?, userId: String?, callback: S3UploadUserInterface) {
            doAsync(S3UploadUserAvatarCredentialsTask(context, file, apolloClient, userId, callback)).execute()
        }

        fun credentialsVideoMessage(context: Context, file: File, apolloClient: ApolloClient?, videoMessageId: String?, callback: S3UploadVideoMessageInterface) {
            doAsync(S3UploadVideoMessageCredentialsTask(context, file, apolloClient, videoMessageId, callback)).execute()
        }

        /**
         * Same as credentialsVideoMessage but with no message id, so the result goes to an
         * S3UploadVideoMessage2Interface.
         */
        fun credentialsVideoMessage2(context: Context, file: File, apolloClient: ApolloClient?, callback: S3UploadVideoMessage2Interface) {
            doAsync(S3UploadVideoFileCredentialsTask(context, file, apolloClient, callback)).execute()
        }

        /**
         * Same fetch as credentialsAvatar, but a failure reports the stage "credentials" and the
         * exception text instead of a bare failed().
         */
        fun credentials(context: Context, file: File, apolloClient: ApolloClient?, sequenceId: String?, callback: S3UploadInterface) {
            doAsync {
                val sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                val token = sharedPreferences.getString("token","")!!

                // Fetch the presigned S3 form fields, then upload the file with them
                val thread = Thread {
                    try {
                        val url = (context.applicationContext as SolveVik).baseUrl.plus("/s3/params?type=image/jpg&filename=${URLEncoder.encode(file.name, "UTF-8")}")
                        var conn = URL(url).openConnection() as HttpURLConnection
                        conn.setRequestProperty("Authorization", "Bearer $token")

                        val response = conn.inputStream.bufferedReader().readText()
                        val gson = Gson()
                        val credentialResponse = gson.fromJson(response, CredentialResponse::class.java)

                        upload(
                            context,
                            credentialResponse,
                            file,
                            apolloClient,
                            sequenceId,
                            callback
                        )
                    } catch (e: Exception) {
                        callback.failed("credentials", e.toString())
                    }

                }
                thread.start()

            }.execute()
        }

        /**
         * The nine fields are copied unchanged from the server response; their names and values
         * must match the signed policy or S3 refuses the POST.
         */
        fun upload(context: Context, credentialResponse: CredentialResponse, file: File, apolloClient: ApolloClient?, sequenceId: String?, callback: S3UploadInterface) {
            val par = listOf(
                "key" to credentialResponse.fields.key,
                "acl" to credentialResponse.fields.acl,
                "Content-Disposition" to credentialResponse.fields.contentDisposition,
                "Content-Type" to credentialResponse.fields.contentType,
                "policy" to credentialResponse.fields.policy,
                "x-amz-credential" to credentialResponse.fields.xAmzCredential,
                "x-amz-algorithm" to credentialResponse.fields.xAmzAlgorithm,
                "x-amz-date" to credentialResponse.fields.xAmzDate,
                "x-amz-signature" to credentialResponse.fields.xAmzXignature
            )

            // A missing file is reported at once on the calling thread with its own stage label,
            // and no request is sent.
            if (!file.exists()) {
                callback.failed("uploadSequence : No FILE", "${file.name} doesnt exist")
            } else {
                // Fuel writes the parameters before the file part, which S3 form POSTs need
                // because fields after the file are ignored. The progress listener reports bytes
                // sent, and the response handler gets sequenceId to use after the upload.
                Fuel.upload(credentialResponse.url, Method.POST, par)
                .add( FileDataPart(file, name = "file", contentType = credentialResponse.fields.contentType) )
                .progress (
                S3UploadSequenceProgressListener(callback)
                ).responseString(
                S3UploadSequenceResponseHandler(credentialResponse, file, apolloClient, sequenceId, callback)
                )
            }
        }
        /**
         * Unlike upload, this does not check that the file exists and registers no progress
         * listener; kidFirstName and kidLastName are not passed on to the handler.
         */
        fun uploadKidAvatar(context: Context, credentialResponse: CredentialResponse, file: File, apolloClient: ApolloClient?, kidId: String?, kidFirstName: String?, kidLastName: String?, callback: S3UploadAvatarInterface) {
            val par = listOf(
                "key" to credentialResponse.fields.key,
                "acl" to credentialResponse.fields.acl,
                "Content-Disposition" to credentialResponse.fields.contentDisposition,
                "Content-Type" to credentialResponse.fields.contentType,
                "policy" to credentialResponse.fields.policy,
                "x-amz-credential" to credentialResponse.fields.xAmzCredential,
                "x-amz-algorithm" to credentialResponse.fields.xAmzAlgorithm,
                "x-amz-date" to credentialResponse.fields.xAmzDate,
                "x-amz-signature" to credentialResponse.fields.xAmzXignature
            )

            Fuel.upload(credentialResponse.url, Method.POST, par)
            .add( FileDataPart(file, name = "file", contentType = credentialResponse.fields.contentType) )
            .responseString(S3UploadKidAvatarResponseHandler(credentialResponse, file, context, apolloClient, kidId, callback))

        }

        /**
         * The id arrives under the name kidId and goes to S3UploadUserAvatarResponseHandler
         * unchanged; there is no existence check or progress listener.
         */
        fun uploadUserAvatar(context: Context, credentialResponse: CredentialResponse, file: File, apolloClient: ApolloClient?, kidId: String?, callback: S3UploadUserInterface) {
            val par = listOf(
                "key" to credentialResponse.fields.key,
                "acl" to credentialResponse.fields.acl,
                "Content-Disposition" to credentialResponse.fields.contentDisposition,
                "Content-Type" to credentialResponse.fields.contentType,
                "policy" to credentialResponse.fields.policy,
                "x-amz-credential" to credentialResponse.fields.xAmzCredential,
                "x-amz-algorithm" to credentialResponse.fields.xAmzAlgorithm,
                "x-amz-date" to credentialResponse.fields.xAmzDate,
                "x-amz-signature" to credentialResponse.fields.xAmzXignature
            )

            Fuel.upload(credentialResponse.url, Method.POST, par)
            .add( FileDataPart(file, name = "file", contentType = credentialResponse.fields.contentType) )
            .responseString(S3UploadUserAvatarResponseHandler(credentialResponse, file, context, apolloClient, kidId, callback) )

        }

        /**
         * This overload is chosen when a videoMessageId and an S3UploadVideoMessageInterface are
         * passed; it checks the file like upload does.
         */
        internal fun uploadVideoMessage(context: Context, credentialResponse: CredentialResponse, file: File, apolloClient: ApolloClient?, videoMessageId: String?, callback: S3UploadVideoMessageInterface) {
            val par = listOf(
                "key" to credentialResponse.fields.key,
                "acl" to credentialResponse.fields.acl,
                "Content-Disposition" to credentialResponse.fields.contentDisposition,
                "Content-Type" to credentialResponse.fields.contentType,
                "policy" to credentialResponse.fields.policy,
                "x-amz-credential" to credentialResponse.fields.xAmzCredential,
                "x-amz-algorithm" to credentialResponse.fields.xAmzAlgorithm,
                "x-amz-date" to credentialResponse.fields.xAmzDate,
                "x-amz-signature" to credentialResponse.fields.xAmzXignature
            )

            if (!file.exists()) {
                callback.failed("uploadSequence : No FILE", "${file.name} doesnt exist")
            } else {
                Fuel.upload(credentialResponse.url, Method.POST, par)
                .add( FileDataPart(file, name = "file", contentType = credentialResponse.fields.contentType) )
                .progress (S3UploadVideoMessageProgressListener(callback)).responseString(S3UploadVideoMessageResponseHandler(
                    credentialResponse,
                    file,
                    context,
                    apolloClient,
                    videoMessageId,
                    callback
                ) )
            }
        }

        /**
         * The overload without videoMessageId skips the existence check and gives its handler only
         * the credentials, the file and the callback.
         */
        internal fun uploadVideoMessage(context: Context, credentialResponse: CredentialResponse, file: File, apolloClient: ApolloClient?, callback: S3UploadVideoMessage2Interface) {
            val par = listOf(
                "key" to credentialResponse.fields.key,
                "acl" to credentialResponse.fields.acl,
                "Content-Disposition" to credentialResponse.fields.contentDisposition,
                "Content-Type" to credentialResponse.fields.contentType,
                "policy" to credentialResponse.fields.policy,
                "x-amz-credential" to credentialResponse.fields.xAmzCredential,
                "x-amz-algorithm" to credentialResponse.fields.xAmzAlgorithm,
                "x-amz-date" to credentialResponse.fields.xAmzDate,
                "x-amz-signature" to credentialResponse.fields.xAmzXignature
            )


                Fuel.upload(credentialResponse.url, Method.POST, par)
                .add( FileDataPart(file, name = "file", contentType = credentialResponse.fields.contentType) )
                .progress (S3UploadVideoFileProgressListener(callback)).responseString(S3UploadVideoFileResponseHandler(
                    credentialResponse,
                    file,
                    callback
                ) )
        }
    }
}
