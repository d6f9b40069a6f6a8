/*
 * Shows a push that Batch sent: the Firebase message is handed to Batch, which displays it.
 */
package com.calberio.batch

import android.content.Context
import com.batch.android.Batch
import com.calberio.feature.interop.batch.BatchMessage
import com.calberio.messaging.google.GoogleRemoteMessage
import com.calberio.messaging.model.RemoteMessage

class BatchPushMessage : BatchMessage {
    override fun processMessage(context: Context, message: RemoteMessage) {
        Batch.Push.displayNotification(context, GoogleRemoteMessage.unwrap(message))
    }
}
