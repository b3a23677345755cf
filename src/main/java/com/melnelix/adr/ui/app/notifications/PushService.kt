/*
 * Shows each received Firebase push message as a heads-up system notification. onMessageReceived
 * reads the title and body, registers a high-importance channel with the default notification
 * sound, and then posts the notification on that channel's id. onNewToken only logs the refreshed
 * token.
 */
package com.melnelix.adr.ui.app.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melnelix.adr.R

class PushService : FirebaseMessagingService() {

    private val TAG = "FirebaseMessagingService"
    private val PRIMARY_CHANNEL = "default"

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Refreshed token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Title and Body
        val pushTitle = remoteMessage.notification?.title ?: ""
        // A data-only message has no notification part, so the title and body become empty
        // strings.
        val pushBody = remoteMessage.notification?.body ?: ""

        // Notification channels require API 26 or newer
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            TODO("VERSION.SDK_INT < O")
        }

        // Notification Channel for Heads Up Notification
        val notificationChannel = NotificationChannel("HEADS_UP_NOTIFICATION", "Heads Up Notification", NotificationManager.IMPORTANCE_HIGH)
        // Notification Sound, set before the channel is registered
        notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        val notificationManager = getSystemService(NotificationManager::class.java)
        // The channel is registered on every message; re-creating an existing id keeps the
        // importance and sound it was first given.
        notificationManager?.createNotificationChannel(notificationChannel)

        // The id must match the channel registered above, or the system will not show the
        // notification.
        val notificationBuilder = Notification.Builder(this, "HEADS_UP_NOTIFICATION")
            .setContentTitle(pushTitle)
            .setContentText(pushBody)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)

        val notificationCompat = NotificationManagerCompat.from(this)
        // The fixed id 1 makes each new message replace the one before it instead of stacking.
        notificationCompat.notify(1, notificationBuilder.build())
    }
}
