/*
 * A push message as the app reads it: sender, id, data payload and notification part, and the
 * intent form that push SDKs take to display it.
 */
package com.calberio.messaging.model

import android.content.Intent

interface RemoteMessage {
    val from: String?
    val messageId: String?
    val data: Map<String, String>
    val notificationTitle: String?
    val notificationBody: String?
    val sentTime: Long

    fun toIntent(): Intent
}
