/*
 * Adds the business-intelligence ids to each request: the session id (new at each app start) and
 * the app instance id (kept in the preferences). They are only sent while BI collection is allowed:
 * the Koin property "bi_enabled" (true unless the app sets it) and the user's stored choice, the
 * same opt-out preference that BIDelegate writes.
 */
package com.calberio.core.okhttpclients.interceptors

import com.calberio.core.data.session.UserSession
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.Koin

class BiInterceptor(
    private val koin: Koin,
    private val userSession: UserSession,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!isBiAllowed()) return chain.proceed(request)
        return chain.proceed(
            request.newBuilder()
                .header(HEADER_SESSION_ID, userSession.sessionId)
                .header(HEADER_INSTANCE_ID, userSession.appId)
                .build()
        )
    }

    private fun isBiAllowed(): Boolean =
        koin.getProperty(PROPERTY_BI_ENABLED, true) &&
            !userSession.sharedPreferences.getBoolean(PREF_BI_OPTED_OUT, false)

    companion object {
        const val HEADER_SESSION_ID = "BI-Session-ID"
        const val HEADER_INSTANCE_ID = "BI-Instance-ID"
        const val PROPERTY_BI_ENABLED = "bi_enabled"
        private const val PREF_BI_OPTED_OUT = "com.calberio.tracking.tagManager.biOptedOut"
    }
}
