/*
 * Resumes a waiting coroutine with the outcome of a key-and-bundle result callback. A matching
 * request key yields the unmapped bundle wrapped as a Result, and a throwing unmapper yields
 * Result.error. Any other key yields the default value.
 */
package com.calberio.instantbase.actions

import android.os.Bundle

import com.calberio.core.utilities.result.Result

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope

internal class BundleResultListener(
    private val requestKey: String,
    private val scope: CoroutineScope,
    private val continuation: Continuation<Any?>,
    private val defaultValue: Result<Any?>,
    private val bundleUnmapper: (Bundle) -> Any?
) : (String, Bundle) -> Unit {

    override fun invoke(key: String, bundle: Bundle) {
        if(requestKey == key) {
            // Any exception from the unmapper, or from resuming, is turned into Result.error.
            runCatching {
                continuation.resume(Result.fromNonNull(bundleUnmapper(bundle)))
            }.onFailure { continuation.resume(Result.error(it)) }
        } else {
            continuation.resume(defaultValue)
        }
    }
}
