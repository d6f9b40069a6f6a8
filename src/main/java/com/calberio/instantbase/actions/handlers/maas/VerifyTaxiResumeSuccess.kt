/*
 * Turns a no-argument success callback into resuming a coroutine that waits for a nullable
 * Result<Unit>.
 */
package com.calberio.instantbase.actions.handlers.maas

import com.calberio.core.utilities.result.Result
import kotlin.coroutines.Continuation

// Resumes the suspended call with a successful result.
private class VerifyTaxiResumeSuccess(private val continuation: Continuation<Result<Unit>?>) : Function0<Unit> {
    override fun invoke() {
        // The outer kotlin.Result is always success, so the coroutine resumes normally and returns
        // the inner success Result instead of throwing.
        continuation.resumeWith(kotlin.Result.success(Result.Companion.success(kotlin.Unit)));
    }
}
