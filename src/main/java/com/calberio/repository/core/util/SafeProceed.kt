/*
 * Passes a request down an OkHttp interceptor chain so that any failure reaches the caller as an
 * IOException: OkHttp delivers an IOException to the call's callback, while any other exception
 * thrown inside an interceptor would crash the dispatcher thread.
 */
package com.calberio.repository.core.util

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

fun Interceptor.Chain.safeProceed(request: Request = request()): Response = try {
    proceed(request)
} catch (e: IOException) {
    throw e
} catch (e: Exception) {
    throw IOException("Request to ${request.url} failed: ${e.message}", e)
}
