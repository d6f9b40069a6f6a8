/*
 * Registers the Batch push SDK in Koin: BatchSDK, configured by BatchSDKConfig, whose navigate
 * links open the app's main activity (the class declared under "mainActivityClass", else the
 * launcher activity of the manifest), and BatchMessage, which hands a Batch push to Batch for
 * display. The Application starts Batch through BatchSDK.init.
 */
package com.calberio.batch.koin

import android.app.Activity
import android.content.Context
import com.calberio.batch.BatchPushMessage
import com.calberio.batch.BatchSDKConfig
import com.calberio.feature.interop.batch.BatchMessage
import com.calberio.feature.interop.batch.BatchSDK
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val batchModule = module {
    single<BatchSDK> {
        BatchSDKConfig(
            prefs = get(),
            activityIntentClass = getOrNull<Class<*>>(named("mainActivityClass")).asActivityClass()
                ?: launcherActivity(androidContext()),
            user = get(),
        )
    }
    single<BatchMessage> { BatchPushMessage() }
}

@Suppress("UNCHECKED_CAST")
private fun Class<*>?.asActivityClass(): Class<Activity>? =
    this?.takeIf { Activity::class.java.isAssignableFrom(it) } as Class<Activity>?

/** The activity the manifest names as the app's launcher. */
private fun launcherActivity(context: Context): Class<Activity> {
    val component = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
        ?: error("The manifest names no launcher activity")
    return Class.forName(component.className).asActivityClass()
        ?: error("${component.className} is not an activity")
}
