/*
 * An error answered by the app's web services: HTTP code, the server's error type and its message,
 * and the exception behind it when there is one.
 */
package com.calberio.sdk.managers.network

data class ISApiError(
    val code: Int,
    val error: String?,
    val message: String?,
    @JvmField val exception: Throwable? = null
)
