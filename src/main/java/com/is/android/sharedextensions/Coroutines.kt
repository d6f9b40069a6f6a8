/*
 * Resumes a continuation that may already have been resumed: a second resume is ignored instead
 * of throwing, for callbacks that can fire more than once.
 */
package com.`is`.android.sharedextensions

import com.calberio.log.Timber
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

fun <T> Continuation<T>.tryResume(value: T) {
    try {
        resume(value)
    } catch (e: IllegalStateException) {
        Timber.d(e)
    }
}
