/*
 * Handles Firebase Cloud Messaging events for the app. Each new registration token is saved under
 * "fcmToken" in the private "_" preferences file. If the application object reports it is
 * connected, the token is also sent through ApolloHelper.callbackMutation with
 * SendPlayerIdMutation. Each incoming message becomes a system notification that opens
 * LaunchActivity. The companion getToken reads the saved token back from the same file and key.
 */
package com.solvevik.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solvevik.app.utils.ApolloHelper

class FCMService : FirebaseMessagingService() {

    override fun onNewToken(s: String) {
        super.onNewToken(s)

        Log.d("FCM token", s)
        // The token is saved before the connection check, so getToken can return it even when
        // nothing is sent now.
        val sharedPref = getSharedPreferences("_", Context.MODE_PRIVATE)
        sharedPref.edit().putString("fcmToken", s).apply()

        // The cast assumes the application class is SolveVik. When it is not connected, the token
        // is only stored locally.
        if ((applicationContext as SolveVik).connected) {
            Log.d("FCM connected", "")

            ApolloHelper.callbackMutation(
                applicationContext,
                SendPlayerIdMutation(
                    s
                ),
                {
                    // On success the result is only logged; the failure callback below does
                    // nothing.
                    Log.d("testNotif", it.toString())
                },
                {
                }
            )
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        sendNotification(remoteMessage)
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {
        val intent = Intent(this, LaunchActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, and each call updates it.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = "FCM"
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_fcm_default)
                .setColor(resources.getColor(R.color.notification, theme))
                .setContentTitle(remoteMessage.notification?.title)
                .setContentText(remoteMessage.notification?.body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {
        /**
         * Returns null until onNewToken has stored a token.
         */
        fun getToken(context: Context): String? {
            val sharedPref = context.getSharedPreferences("_", Context.MODE_PRIVATE)
            return sharedPref.getString("fcmToken", null)
        }
    }
}
