/*
 * Provides the device's Android ID from secure settings to Koin as a string qualified deviceId.
 */
package com.calberio.android.eticketing.koin

import android.app.Application
import android.provider.Settings
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module

val deviceConfigModule = module {
    // As a single, it is read once on first request, then reused.
    single(named("deviceId")) { getDeviceId(androidApplication()) }
}

@Suppress("HardwareIds")
private fun getDeviceId(app: Application): String {
    return Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
}
