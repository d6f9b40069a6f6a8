/*
 * Wraps a Google Play services task so callers see the app's own Task type. Each successful result
 * is mapped through a transformer, and each failure becomes one of the app's own exception types.
 * Listeners are registered directly on the wrapped task, and every registration method returns
 * this wrapper so calls can be chained. Completion listeners receive a fresh wrapper around the
 * completed task whose stored exception already holds the converted error, so reading exception
 * there gives the app type rather than the Google one.
 */
package com.calberio.commonservices.google

import android.app.Activity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.calberio.commonservices.OnCompleteListener
import com.calberio.commonservices.Status
import com.calberio.commonservices.Task
import com.calberio.log.Timber
import java.util.concurrent.Executor

class GoogleTask<T, U>(
    private val _delegate: com.google.android.gms.tasks.Task<T>,
    private val transformer: ((T) -> U)
) : Task<U> {

    companion object {

        fun <T, U> wrap(
            delegate: com.google.android.gms.tasks.Task<T>,
            transformer: ((T) -> U)
        ): Task<U> {
            return GoogleTask(delegate, transformer)
        }

    }

    override val isComplete: Boolean get() = _delegate.isComplete

    override val isSuccessful: Boolean get() = _delegate.isSuccessful

    override val isCanceled: Boolean get() = _delegate.isCanceled

    /**
     * Applies the transformer again on every read; the mapped value is never cached.
     */
    override val result: U get() = transformer(_delegate.result)

    /**
     * Set only by completion listeners to hold an already converted exception; while it is null,
     * the getter returns the wrapped task's raw, unconverted exception.
     */
    private var storedException: Exception? = null

    override var exception: Exception?
        get() = storedException ?: _delegate.exception
        set(value) {
            storedException = value
        }

    override fun addOnSuccessListener(onSuccess: (U) -> Unit): Task<U> {
        _delegate.addOnSuccessListener {
            onSuccess(transformer(it))
        }
        return this
    }

    override fun addOnSuccessListener(activity: Activity, onSuccess: (U) -> Unit): Task<U> {
        _delegate.addOnSuccessListener(activity) {
            onSuccess(transformer(it))
        }
        return this
    }

    override fun addOnSuccessListener(executor: Executor, onSuccess: (U) -> Unit): Task<U> {
        _delegate.addOnSuccessListener(executor) {
            onSuccess(transformer(it))
        }
        return this
    }

    override fun addOnFailureListener(onFailure: (Exception) -> Unit): Task<U> {
        _delegate.addOnFailureListener {
            onFailure(it.convertGoogleException())
        }
        return this
    }

    override fun addOnFailureListener(activity: Activity, onFailure: (Exception) -> Unit): Task<U> {
        _delegate.addOnFailureListener(activity) {
            onFailure(it.convertGoogleException())
        }
        return this
    }

    override fun addOnFailureListener(executor: Executor, onFailure: (Exception) -> Unit): Task<U> {
        _delegate.addOnFailureListener(executor) {
            onFailure(it.convertGoogleException())
        }
        return this
    }

    override fun addOnCanceledListener(onCancelled: () -> Unit): Task<U> {
        _delegate.addOnCanceledListener {
            onCancelled()
        }
        return this
    }

    override fun addOnCompleteListener(onCompleted: (Task<U>) -> Unit): Task<U> {
        _delegate.addOnCompleteListener {
            // The new wrapper reuses this task's transformer, so result inside the callback maps
            // the same way.
            val task = wrap(it, transformer)
            // Stores the converted exception so the callback sees the app type; on success this is
            // null and the getter falls back to the wrapped task's own null.
            task.exception = it.exception?.convertGoogleException()
            onCompleted(task)
        }
        return this
    }

    override fun addOnCompleteListener(completedListener: OnCompleteListener<U>): Task<U> {
        _delegate.addOnCompleteListener {
            val task = wrap(it, transformer)
            task.exception = it.exception?.convertGoogleException()
            completedListener.onComplete(task)
        }
        return this
    }

    /**
     * Keeps the status code when mapping; the ResolvableApiException branch must come first
     * because that class extends ApiException and would otherwise lose its resolution.
     */
    private fun Exception.convertGoogleException(): Exception {
        return when (this) {
            is ResolvableApiException -> {
                com.calberio.commonservices.ResolvableApiException(Status(this.statusCode, this.resolution))
            }
            is ApiException           -> {
                com.calberio.commonservices.ApiException(Status(this.statusCode))
            }
            else                      -> {
                // Any other exception is logged as a warning and passed through unchanged.
                Timber.w(InformationException("Google exception : {$this} was not converted to an IS Exception"))
                this
            }
        }
    }

    private class InformationException(override val message: String) : Exception(message)

}
