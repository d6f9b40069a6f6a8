/*
 * Error handler that logs the throwable at debug level, then cancels the wrapped OkHttp call.
 */
package com.calberio.repository.core.data.transport.networkplans

import com.calberio.log.Timber

import okhttp3.Call

internal class CallCancelOnError(private val call: Call) : (Throwable) -> Unit {
    override fun invoke(th: Throwable) {
        Timber.d(th)
        call.cancel()
    }
}
