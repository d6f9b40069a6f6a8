/*
 * Handles a push message that Batch sent (its data holds the "com.batch" key): Batch shows it.
 */
package com.calberio.feature.interop.batch

import android.content.Context
import com.calberio.messaging.model.RemoteMessage

interface BatchMessage {
    fun processMessage(context: Context, message: RemoteMessage)
}
