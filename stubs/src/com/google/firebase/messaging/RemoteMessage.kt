// Stand-in for Firebase's RemoteMessage: a push message's notification part, read from the extras
// of the intent that delivers it (keys as Firebase names them: "gcm.notification.title",
// "gcm.notification.body").
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val extras: Bundle) {

    class Notification internal constructor(val title: String?, val body: String?)

    val notification: Notification?
        get() {
            val title = extras.getString("gcm.notification.title")
            val body = extras.getString("gcm.notification.body")
            return if (title == null && body == null) null else Notification(title, body)
        }
}
