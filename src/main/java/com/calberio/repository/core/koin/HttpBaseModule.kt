/*
 * The HTTP pieces every client of the repositories starts from, registered until the core module
 * (coreModules, which declares the same two) is in the build: the basic-headers interceptor (app
 * version, platform, language, network and every RequestHeader a module registers) and the logging
 * interceptor, silent unless the logcat switch is on; and the settings' additional server addresses
 * that the Keycloak login reads.
 */
package com.calberio.repository.core.koin

import com.calberio.log.Timber
import com.calberio.repository.core.R
import com.calberio.repository.core.okhttpclients.interceptors.BasicInterceptor
import com.calberio.repository.core.okhttpclients.interceptors.RequestHeader
import com.calberio.repository.core.util.DefaultSettingsEndpointProvider
import com.calberio.repository.core.util.SettingsEndpointProvider
import com.`is`.android.sharedextensions.versionCode
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val httpBaseModule = module {
    single {
        BasicInterceptor(
            versionCode = androidContext().versionCode,
            headers = getAll<RequestHeader>().distinct(),
            prefs = get(),
            context = androidContext()
        )
    }
    single {
        val loggingEnabled = androidContext().resources.getBoolean(R.bool.http_logcat_logs_enabled)
        HttpLoggingInterceptor { if (loggingEnabled) Timber.i(it) }.apply {
            level = if (loggingEnabled) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
    }
    factory<SettingsEndpointProvider> { DefaultSettingsEndpointProvider() }
}
