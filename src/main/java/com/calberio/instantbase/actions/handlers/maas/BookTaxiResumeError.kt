/*
 * Turns an error callback into resuming a waiting coroutine with the received error.
 */
package com.calberio.instantbase.actions.handlers.maas

import com.calberio.core.utilities.result.Result
import kotlin.coroutines.Continuation

// Resumes the suspended call with the given error.
private class BookTaxiResumeError(private val continuation: Continuation<Result<Unit>?>) : Function1<Result.Error, Unit> {
    override fun invoke(error: Result.Error) {
        // The error is delivered as an ordinary value inside a successful kotlin.Result, so the
        // resumed code gets it back rather than catching it.
        continuation.resumeWith(kotlin.Result.success(error))
    }
}
