/*
 * Adds a developer-settings entry that opens the Batch debug screen. The click handler looks up
 * the active activity only at tap time. If the provider or its reference returns null, the tap
 * does nothing.
 */
package com.calberio.batch

import android.content.Context
import com.calberio.core.koin.ActivityProvider
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.feature.interop.batch.BatchSDK
import com.calberio.feature.interop.settings.DeveloperSettingsProvider

class BatchSDKDebugEntry(
    private val applicationContext: Context,
    private val batchSdk: BatchSDK,
    private val activeActivity: ActivityProvider,
) : DeveloperSettingsProvider {

    override fun provideSettings(onClick: (SettingsItem) -> Unit): SettingsItem = SettingsItem.Default(
        id = "batch-sdk-debug-view",
        title = "Batch SDK",
        valueDescription = "Display the Batch Debug view",
        action = {
            activeActivity.getActiveActivity()?.get()?.let { activity ->
                batchSdk.displayDebugView(activity)
            }
        },
    )
}
