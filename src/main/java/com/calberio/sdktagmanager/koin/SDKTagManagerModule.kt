/*
 * Registers Koin singletons: a default tag delegate built from the app context and shared
 * preferences, and a manager built from up to three optional named delegates.
 */
package com.calberio.sdktagmanager.koin

import android.content.SharedPreferences
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagDelegate
import com.calberio.sdktagmanager.SDKTagManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

val sdkTagManagerModule = module {
    single {
        // Resolution fails if no SharedPreferences is registered.
        val sharedPref = get<SharedPreferences>()
        val androidContext = androidContext()
        DefaultSDKTagDelegate(androidContext, sharedPref)
    }
    single {
        // runCatching maps any creation error to null, so the manager is still built.
        val mixpanelDelegate = runCatching {
            getOrNull<SDKTagDelegate>(qualifier = StringQualifier("MixpanelDelegate"))
        }.getOrNull()
        val biDelegate =
            runCatching { getOrNull<SDKTagDelegate>(qualifier = StringQualifier("BIDelegate")) }.getOrNull()
        // Unwrapped: if absent this gives null, but errors while creating it propagate.
        val batchDelegate = getOrNull<SDKTagDelegate>(qualifier = StringQualifier("BatchDelegate"))
        SDKTagManager(mixpanelDelegate, biDelegate, batchDelegate)
    }
}
