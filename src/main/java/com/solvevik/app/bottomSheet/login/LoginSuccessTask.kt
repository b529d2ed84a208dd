/*
 * Runs the follow-up work after a sign-in mutation succeeds. It logs login analytics and saves the
 * returned user into Realm. It stores session values in shared preferences, then replaces the
 * application's Apollo client with one whose OkHttp client adds an interceptor built from the
 * sign-in result. After marking the app connected and notifying the login callback, it sends the
 * FCM token when one exists and dismisses the login dialog.
 */
package com.solvevik.app.bottomSheet.login

import android.content.Context
import android.util.Log
import com.apollographql.apollo.ApolloClient
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.solvevik.app.FCMService
import com.solvevik.app.SendPlayerIdMutation
import com.solvevik.app.SigninMutation
import com.solvevik.app.SolveVik
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import io.realm.Realm
import okhttp3.OkHttpClient

internal class LoginSuccessTask(
        val loginCallback: LoginSigninResultHandler,
        val signinUser: SigninMutation.SigninUser,
) : Runnable {
    override fun run() {

        FirebaseProperties.logEvent(loginCallback.context, FirebaseProperties.Companion.CustomEvent.Login)

        Core.getFirebaseAnalytics(loginCallback.context)
                .logEvent("login", ParametersBuilder().bundle)

        // The status and ID user properties tie later analytics events to this signed-in user.
        Core.getFirebaseAnalytics(loginCallback.context)
                .setUserProperty(FirebaseProperties.Companion.UserProperty.UserStatut.nameProperty, "Logged")

        Core.getFirebaseAnalytics(loginCallback.context)
                .setUserProperty(FirebaseProperties.Companion.UserProperty.UserID.nameProperty, signinUser.user()?.id())

        val realm = Realm.getDefaultInstance()

        // executeTransaction runs synchronously, so the user is stored in the default Realm before
        // preferences are written or the client is replaced.
        realm.executeTransaction(LoginUserSaveTransaction(signinUser))

        val editor = loginCallback.context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
        editor.putBoolean("connect", true)
        editor.putString("userId", signinUser.user()?.id())
        // The saved email comes from the login form's input field, not from the server's sign-in
        // result.
        editor.putString("userEmail", loginCallback.login.emailInput.text.toString())
        editor.putString("token", signinUser.authToken())
        editor.apply()
        editor.commit()

        // Rebuild the Apollo client so later requests go through the authenticated interceptor
        val okHttpClient = OkHttpClient.Builder().addInterceptor(LoginAuthInterceptor(signinUser, loginCallback.context)).build()

        val applicationContext = loginCallback.context.applicationContext as SolveVik

        // baseUrl must be non-null here, or the !! throws before the new client is installed and
        // the app is marked connected.
        val apollo = ApolloClient.builder().serverUrl("${applicationContext.baseUrl!!}/graphql").okHttpClient(okHttpClient).build()

        applicationContext.appolo = apollo
        applicationContext.connected = true
        // onSuccess fires only after the new client is installed, so any work it starts uses the
        // new client.
        loginCallback.login.callback?.onSuccess()
        val playerId = FCMService.getToken(loginCallback.context)
        // Without an FCM token, no player-ID mutation is sent.
        if (playerId != null) {
            Log.d("FCM token", "$playerId")
            ApolloHelper.callbackMutation(loginCallback.context.applicationContext, SendPlayerIdMutation(playerId), PlayerIdLogger, PlayerIdErrorIgnorer)
        }
        loginCallback.login.dialog?.dismiss()
    }
}
