// Stand-in for the Firebase Cloud Messaging client: it needs Google Play services and Google's
// push servers, which do not exist here. getInstance().token completes (as a real
// play-services-tasks Task) with this installation's device token, made once per process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val deviceToken: String = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Tasks.forResult(deviceToken)

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
