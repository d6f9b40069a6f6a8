/*
 * Stand-in for Batch's notification channel settings (batch-sdk is not served): the name of the
 * default channel, read from a string resource.
 */
package com.batch.android

import android.content.Context

class BatchNotificationChannelsManager {
    var channelName: String? = null
        private set

    fun setChannelName(context: Context, nameResId: Int) {
        channelName = context.getString(nameResId)
    }
}
