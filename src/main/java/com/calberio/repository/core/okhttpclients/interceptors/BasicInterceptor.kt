/*
 * Adds the headers every request of the app carries: the app version code, the platform and
 * Android version, the user's language, the selected network (when one is stored) and every
 * RequestHeader another module registers. A header the request already has is kept.
 */
package com.calberio.repository.core.okhttpclients.interceptors

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.calberio.core.util.retrieveNetworkId
import com.calberio.repository.core.util.safeProceed
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * One extra header, contributed by a feature module through Koin.
 */
data class RequestHeader(val name: String, val value: String)

class BasicInterceptor(
    private val versionCode: Long,
    private val headers: List<RequestHeader>,
    private val prefs: SharedPreferences,
    private val context: Context,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.safeProceed(withBasicHeaders(chain.request()))

    private fun withBasicHeaders(request: Request): Request {
        val builder = request.newBuilder()
        fun addIfAbsent(name: String, value: String) {
            if (request.header(name) == null) builder.header(name, value)
        }
        addIfAbsent(HEADER_APP_VERSION, versionCode.toString())
        addIfAbsent(HEADER_PLATFORM, "android")
        addIfAbsent(HEADER_OS_VERSION, Build.VERSION.SDK_INT.toString())
        addIfAbsent(HEADER_APP_PACKAGE, context.packageName)
        addIfAbsent("Accept-Language", Locale.getDefault().toLanguageTag())
        prefs.retrieveNetworkId().takeIf { it >= 0 }?.let { addIfAbsent(HEADER_NETWORK, it.toString()) }
        headers.forEach { addIfAbsent(it.name, it.value) }
        return builder.build()
    }

    companion object {
        const val HEADER_APP_VERSION = "X-App-Version"
        const val HEADER_PLATFORM = "X-Platform"
        const val HEADER_OS_VERSION = "X-OS-Version"
        const val HEADER_APP_PACKAGE = "X-App-Package"
        const val HEADER_NETWORK = "X-Network-Id"
    }
}
