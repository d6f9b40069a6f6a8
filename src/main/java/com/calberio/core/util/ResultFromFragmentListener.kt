/*
 * Turns a (key, bundle) callback into one resumption of a suspended coroutine. The waiting caller
 * gets the bundleUnmapper's untyped output, or null.
 */
package com.calberio.core.util

import android.os.Bundle

import com.`is`.android.sharedextensions.tryResume

import kotlin.coroutines.Continuation

/**
 * If requestKey matches, the continuation is resumed with the data stored into the given bundle.
 * Otherwise, the continuation is resumed with null.
 */
private class ResultFromFragmentListener(
    private val requestKey: String,
    private val continuation: Continuation<Any?>,
    private val bundleUnmapper: (Bundle) -> Any?
) : (String, Bundle) -> Unit {
    override fun invoke(key: String, bundle: Bundle) {
        if (requestKey == key) {
            continuation.tryResume(bundleUnmapper(bundle))
        } else {
            // Other keys still resume the continuation, so the caller does not stay suspended
            // waiting for its own key.
            continuation.tryResume(null)
        }
    }
}
