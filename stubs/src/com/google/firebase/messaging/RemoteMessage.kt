// Stand-in for Firebase's RemoteMessage: a push message's data and its notification part, read
// from the extras of the intent that delivers it (keys as Firebase names them:
// "gcm.notification.title", "gcm.notification.body"; any other extra is data).
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val extras: Bundle) {

    class Notification internal constructor(val title: String?, val body: String?)

    val data: Map<String, String>
        get() = extras.keySet()
            .filterNot { it.startsWith("gcm.notification.") }
            .associateWith { extras.get(it).toString() }

    val notification: Notification?
        get() {
            val title = extras.getString("gcm.notification.title")
            val body = extras.getString("gcm.notification.body")
            return if (title == null && body == null) null else Notification(title, body)
        }
}
