/*
 * Turns an error callback into resuming a waiting coroutine with that same error.
 */
package com.calberio.instantbase.actions.handlers.maas

import com.calberio.core.utilities.result.Result
import kotlin.coroutines.Continuation

// Resumes the suspended call with the given error.
private class VerifyTaxiResumeError(private val continuation: Continuation<Result<Unit>?>) : Function1<Result.Error, Unit> {
    override fun invoke(error: Result.Error) {
        // The error comes back to the coroutine as a returned value, not a thrown exception, so
        // the resumed caller must check it.
        continuation.resumeWith(kotlin.Result.success(error))
    }
}
