/*
 * OkHttp interceptor that adds the signed-in user's token, a language header and fixed client
 * headers to every outgoing request, then checks the reply. A 401 reply sends the app-wide
 * "logout" broadcast, but the response is still returned to the caller unchanged.
 */
package com.solvevik.app.bottomSheet.login

import android.content.Context
import android.content.Intent
import com.solvevik.app.SigninMutation
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Locale

class LoginAuthInterceptor(
    private val signinUser: SigninMutation.SigninUser,
    private val context: Context
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var currentLanguage = Locale.getDefault().language
        // Only French is kept, so any other device language, such as "de", is sent as "en".
        currentLanguage = if (currentLanguage == "fr") "fr" else "en"
        val builder = chain.request().newBuilder()
            .addHeader("Authorization", "Bearer " + signinUser.authToken())
            .addHeader("Locale", currentLanguage)
            .addHeader("appClient", "phoenix_client")
            .addHeader("frontApp", "phoenixAndroid")
            .addHeader("authToken", signinUser.authToken())
        val newRequest = builder.build()
        val response = chain.proceed(newRequest)
        if (response.code() == 401) {
            val intentFinish = Intent("logout")
            context.sendBroadcast(intentFinish)
        }
        return response
    }
}
