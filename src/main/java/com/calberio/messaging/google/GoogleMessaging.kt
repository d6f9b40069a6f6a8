/*
 * Adapts FirebaseMessaging to the Messaging interface: topic calls pass straight through, and the
 * task-based token lookup becomes a suspend function.
 */
package com.calberio.messaging.google

import com.google.firebase.messaging.FirebaseMessaging
import com.calberio.messaging.Messaging
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class GoogleMessaging(
    private val delegate: FirebaseMessaging = FirebaseMessaging.getInstance()
) : Messaging {

    /**
     * The returned Task is discarded, so subscription failures are not reported to the caller.
     */
    override fun subscribeToTopic(topic: String) {
        delegate.subscribeToTopic(topic)
    }

    override fun unsubscribeFromTopic(topic: String) {
        delegate.unsubscribeFromTopic(topic)
    }

    override suspend fun getToken(): String {
        return suspendCoroutine { cont: Continuation<String> ->
            delegate.token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    cont.resume(task.result)
                } else {
                    // A failed task with no exception still resumes the caller, with an
                    // IllegalStateException, so it is not left suspended.
                    cont.resumeWithException(task.exception ?: IllegalStateException())
                }
            }
        }
    }
}
