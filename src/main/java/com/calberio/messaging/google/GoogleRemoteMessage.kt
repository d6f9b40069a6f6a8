/*
 * A RemoteMessage read from a Firebase Cloud Messaging message, which it keeps; unwrap gives the
 * Firebase message back to code that hands it to an SDK.
 */
package com.calberio.messaging.google

import android.content.Intent
import com.calberio.messaging.model.RemoteMessage

class GoogleRemoteMessage private constructor(
    private val delegate: com.google.firebase.messaging.RemoteMessage,
) : RemoteMessage {
    override val from: String? get() = delegate.from
    override val messageId: String? get() = delegate.messageId
    override val data: Map<String, String> get() = delegate.data
    override val notificationTitle: String? get() = delegate.notification?.title
    override val notificationBody: String? get() = delegate.notification?.body
    override val sentTime: Long get() = delegate.sentTime

    override fun toIntent(): Intent = delegate.toIntent()

    companion object {
        fun wrap(message: com.google.firebase.messaging.RemoteMessage): RemoteMessage = GoogleRemoteMessage(message)

        fun unwrap(message: RemoteMessage): com.google.firebase.messaging.RemoteMessage =
            (message as GoogleRemoteMessage).delegate
    }
}
