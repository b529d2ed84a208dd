/*
 * Handles the sign-in that follows sign-up. With a user and a token, it works on the main thread:
 * it sets analytics user data, saves the user and kids to Realm, and stores the session in shared
 * preferences. It then swaps the app's Apollo client for one that sends the new token, reports
 * success to the sheet's callback, registers the FCM token and dismisses the dialog. Without them,
 * it marks both the email and password fields with a bad-credentials error.
 */
package com.solvevik.app.bottomSheet.login

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import com.apollographql.apollo.ApolloClient
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.solvevik.app.FCMService
import com.solvevik.app.R
import com.solvevik.app.SendPlayerIdMutation
import com.solvevik.app.SigninMutation
import com.solvevik.app.SolveVik
import com.solvevik.app.models.Kid
import com.solvevik.app.models.User
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import io.realm.Realm
import io.realm.RealmList
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import com.solvevik.app.content.Kid as ContentKid

internal class SignupSigninResultHandler(private val thisApply: Context, private val signup: Signup) : (SigninMutation.Data) -> Unit {
    override fun invoke(result: SigninMutation.Data) {
        val signinUser = result.signinUser()
        // A null user or a null token is a failed login, the same rule LoginSigninResultHandler
        // applies.
        if(signinUser != null && signinUser.authToken() != null){
            Handler(thisApply.mainLooper).post {
                Core.getFirebaseAnalytics(thisApply).logEvent("login", ParametersBuilder().bundle)
                Core.getFirebaseAnalytics(thisApply).setUserId(signinUser.user()?.id())
                Core.getFirebaseAnalytics(thisApply).setUserProperty(FirebaseProperties.Companion.UserProperty.UserStatut.nameProperty, "Logged")
                Core.getFirebaseAnalytics(thisApply).setUserProperty(FirebaseProperties.Companion.UserProperty.UserID.nameProperty, signinUser.user()?.id())
                val realmInstance = Realm.getDefaultInstance()
                // executeTransaction runs the whole block as one write transaction, committed when
                // the block returns.
                realmInstance.executeTransaction { realm ->
                    val userMutation = signinUser.user()
                    // Found by id, or created with that id as primary key, so repeating the
                    // sign-in updates the same User.
                    val userRealm = realm.where(User::class.java).equalTo("id", userMutation?.id())
                        .findFirst() ?: realm.createObject(User::class.java, userMutation?.id())
                    userRealm?.setFirstname(userMutation?.firstname())
                    userRealm?.setLastname(userMutation?.lastname())
                    userRealm?.setEmail(userMutation?.email())
                    userRealm?.setUrlToUserAvatar(userMutation?.urlToUserAvatar())
                    // Rebuilt from the reply, so the user's kid list becomes exactly the kids in
                    // this reply.
                    val kids = RealmList<Kid>()
                    userMutation?.kids()?.forEach { kidResponse ->
                        val kidLight = kidResponse.fragments().kidLight()
                        // Kids are matched by id, so a kid already stored is updated in place
                        // rather than duplicated.
                        val kid = realm.where(Kid::class.java)
                            .equalTo("id", kidLight.id())
                            .findFirst() ?: realm.createObject(Kid::class.java, kidLight.id())
                        kid?.lastname = kidLight.lastname()
                        kid?.firstName = kidLight.firstname()
                        kid?.urlToKidAvatar = ContentKid.getAvatar(kidLight.kidFilteredInfosItem().fragments().kidFilteredInfosItem())
                        kids.add(kid)
                    }
                    userRealm?.setKids(kids)
                    realm.insert(userRealm)
                }
                // These keys hold the session state. The email saved is what was typed in the
                // sign-up form, not a value from the reply.
                val prefs = thisApply.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                prefs.edit().apply {
                    putBoolean("connect", true)
                    putString("userId", signinUser.user()?.id())
                    putString("userEmail", signup.emailInput.text.toString())
                    putString("token", signinUser.authToken())
                    apply()
                    commit()
                }
                // Every request through the new client carries the fresh token and the same
                // headers as LoginAuthInterceptor, so calls made after this point are
                // authenticated.
                val okHttpClient = OkHttpClient.Builder()
                        .addInterceptor(Interceptor { chain ->
                            val original = chain.request()

                            // Request customization: add request headers
                            val locale = Locale.getDefault()
                            // Any language other than French is sent as "en".
                            val loc = if (locale.language != "fr") "en" else "fr"
                            val requestBuilder = original.newBuilder()
                                    .addHeader("Authorization", "Bearer " + signinUser.authToken())
                                    .addHeader("Locale", loc)
                                    .addHeader("appClient", "phoenix_client")
                                    .addHeader("frontApp", "phoenixAndroid")
                                    .addHeader("authToken", signinUser.authToken())

                            val request = requestBuilder.build()
                            val response = chain.proceed(request)
                            // A 401 broadcasts "logout", and the response is still returned to the
                            // caller.
                            if (response.code() == 401) {
                                val intentFinish = Intent("logout")
                                thisApply.sendBroadcast(intentFinish)
                            }
                            response
                        }).build()
                (thisApply.applicationContext as SolveVik).appolo = ApolloClient.builder()
                        .serverUrl((thisApply.applicationContext as SolveVik).baseUrl!! + "/graphql")
                        .okHttpClient(okHttpClient).build()
                (thisApply.applicationContext as SolveVik).connected = true
                // Called only after the session and the Apollo client are set up, so requests the
                // callback makes go out with the new token.
                signup.callback?.onSuccess()
                // The FCM token is sent only when FCMService returns one. The mutation's result is
                // only logged, and a failure is ignored.
                FCMService.getToken(thisApply)?.let {
                    Log.d("FCM token", it)
                    ApolloHelper.callbackMutation(thisApply.applicationContext, SendPlayerIdMutation(it),
                        { data -> Log.d("testNotif", data.toString()) },
                        { })
                }
                // The dialog is dismissed last, after every step above has run.
                signup.dialog?.dismiss()
            }
        } else {
            Handler(thisApply.mainLooper).post {
                // Both fields get the same message, because the reply does not say which one was
                // wrong.
                signup.pwdLayout.error = thisApply.getString(R.string.bad_credentials)
                signup.emailLayout.error = thisApply.getString(R.string.bad_credentials)
            }
        }
    }
}
