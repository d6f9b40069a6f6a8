/*
 * Registers in Koin one BatchDelegate, exposed as SDKTagDelegate under the "BatchDelegate"
 * qualifier and built from the default tag delegate, application context, preferences, activity
 * provider and location client.
 */
package com.calberio.batchcollector.koin

import android.content.SharedPreferences

import com.calberio.batchcollector.BatchDelegate
import com.calberio.core.koin.ActivityProvider
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagDelegate

import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

val batchCollectorModule = module {
    // Callers must ask for SDKTagDelegate with this exact qualifier to get this instance.
    single<SDKTagDelegate>(qualifier = StringQualifier("BatchDelegate")) {
        BatchDelegate(
            get<DefaultSDKTagDelegate>(),
            androidApplication().applicationContext,
            get<SharedPreferences>(),
            get<ActivityProvider>(),
            get<FusedLocationClient>(),
        )
    }
}
