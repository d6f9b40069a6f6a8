/*
 * Stand-in for FirebaseMessaging, the entry point of Firebase Cloud Messaging. The served
 * firebase-messaging package (its service and RemoteMessage are used as they are) gets its token
 * from Play services' messaging service and Google's servers, neither of which is here, so this
 * class takes the place of the package's own. Only the members the app calls: the token is made
 * on the device from the installation id and kept for the process; topics are checked as Firebase
 * checks their names and kept locally. No push arrives through it on its own.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.FirebaseInstallations
import java.util.UUID

class FirebaseMessaging private constructor(
    private val installations: FirebaseInstallations,
) {
    private val topics = linkedSetOf<String>()
    private var localToken: String? = null

    /** This device's push token: "<installation id>:<local part>", the same for the whole process. */
    val token: Task<String>
        get() = installations.getId().continueWith({ it.run() }) { fid ->
            synchronized(this) {
                localToken ?: "${fid.result}:${UUID.randomUUID().toString().replace("-", "")}".also { localToken = it }
            }
        }

    fun subscribeToTopic(topic: String): Task<Void?> {
        val name = normalize(topic)
        synchronized(this) { topics += name }
        return Tasks.forResult(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void?> {
        val name = normalize(topic)
        synchronized(this) { topics -= name }
        return Tasks.forResult(null)
    }

    private fun normalize(topic: String): String {
        val name = topic.removePrefix(TOPIC_PREFIX)
        require(TOPIC_NAME.matches(name)) { "Invalid topic name: $topic does not match the allowed format $TOPIC_NAME" }
        return name
    }

    companion object {
        private const val TOPIC_PREFIX = "/topics/"
        private val TOPIC_NAME = Regex("[a-zA-Z0-9-_.~%]{1,900}")
        private val defaultInstance by lazy { FirebaseMessaging(FirebaseInstallations.getInstance()) }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = defaultInstance
    }
}
