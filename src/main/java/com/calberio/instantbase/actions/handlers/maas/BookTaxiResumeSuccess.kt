/*
 * Turns a no-argument success callback into resuming a waiting coroutine with a successful
 * Result<Unit>.
 */
package com.calberio.instantbase.actions.handlers.maas

import com.calberio.core.utilities.result.Result
import kotlin.coroutines.Continuation

// Resumes the suspended call with a successful result.
private class BookTaxiResumeSuccess(private val continuation: Continuation<Result<Unit>?>) : Function0<Unit> {
    override fun invoke() {
        // Wrapping in kotlin.Result.success means the coroutine resumes without an exception and
        // receives the inner success Result as its value.
        continuation.resumeWith(kotlin.Result.success(Result.Companion.success(kotlin.Unit)));
    }
}
