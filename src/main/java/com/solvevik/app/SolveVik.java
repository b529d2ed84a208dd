/*
 * Holds state shared by the whole app, set up once when the process starts. Realm is initialised
 * and the server and web app addresses are resolved; analytics and the upload queue are created.
 * The saved session in the "prefs" preferences then decides connected and the GraphQL client.
 * apollo() builds that client: its OkHttp interceptor adds locale, client and token headers to
 * every request, and broadcasts "logout" on a 401 answer. logout() and setAppolo() swap the shared
 * client, which callers read from the appolo field.
 */
package com.solvevik.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.apollographql.apollo.ApolloClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvevik.app.utils.QueueDownload;

import java.util.Locale;

import io.realm.Realm;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The application: the server's address (a setting: the system property solvevik.baseUrl, else R.string.base_url),
 * the Apollo client built from the saved token, the upload queue and analytics.
 */
public class SolveVik extends Application {
    public ApolloClient appolo;
    /**
     * True only when the "connect" flag is saved and the saved token is non-empty; a stored flag
     * with no token counts as logged out.
     */
    public boolean connected;
    public String baseUrl;
    public String basUrlWebApp;
    public QueueDownload queueDownload;
    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        // A system property of the same name overrides the resource value. This must run before
        // apollo(), which reads baseUrl to form the endpoint.
        baseUrl = System.getProperty("solvevik.baseUrl", getString(R.string.base_url));
        basUrlWebApp = System.getProperty("solvevik.webAppUrl", getString(R.string.web_app_url));
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        queueDownload = new QueueDownload(this);
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        connected = prefs.getBoolean("connect", false) && !token.isEmpty();
        appolo = apollo(token);
    }

    /** The client the app starts with: authenticated with the saved token, as after a login. */
    private ApolloClient apollo(String token) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            // The Locale header is "fr" only when the device language is French; every other
            // language sends "en".
            Request.Builder builder = chain.request().newBuilder()
                    .addHeader("Locale", "fr".equals(Locale.getDefault().getLanguage()) ? "fr" : "en")
                    .addHeader("appClient", "phoenix_client")
                    .addHeader("frontApp", "phoenixAndroid");
            // The token is captured when the client is built, so a new login or logout needs a new
            // client rather than a changed field.
            if (!token.isEmpty()) {
                builder.addHeader("Authorization", "Bearer " + token).addHeader("authToken", token);
            }
            Response response = chain.proceed(builder.build());
            // The 401 response is still returned to the caller. The broadcast is what closes
            // screens listening for "logout", such as the adult area's host.
            if (response.code() == 401) {
                sendBroadcast(new Intent("logout"));
            }
            return response;
        }).build();
        return ApolloClient.builder().serverUrl(baseUrl + "/graphql").okHttpClient(okHttpClient).build();
    }

    /**
     * Replaces the client with one that sends no authorization headers; the saved preferences are
     * left as they are.
     */
    public void logout() {
        connected = false;
        appolo = apollo("");
    }

    public void setAppolo(ApolloClient appolo) {
        this.appolo = appolo;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getBasUrlWebApp() {
        return basUrlWebApp;
    }
}
