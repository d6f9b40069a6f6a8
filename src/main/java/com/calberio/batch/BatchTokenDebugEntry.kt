/*
 * Adds a developer-settings entry that shows the Batch installation ID as its subtitle and copies
 * the ID to the clipboard on tap, confirmed by a short toast.
 */
package com.calberio.batch

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.feature.interop.batch.BatchSDK
import com.calberio.feature.interop.settings.DeveloperSettingsProvider

class BatchTokenDebugEntry(
    private val applicationContext: Context,
    private val batchSdk: BatchSDK,
) : DeveloperSettingsProvider {

    override fun provideSettings(onClick: (SettingsItem) -> Unit): SettingsItem = SettingsItem.Default(
        id = "batch-sdk-token",
        title = "Batch Token",
        valueDescription = batchSdk.getChannelId() ?: "No token available",
        action = {
            val clipboard = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Batch token", batchSdk.getChannelId())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(applicationContext, "Token copied to clipboard", Toast.LENGTH_SHORT).show()
        },
    )
}
