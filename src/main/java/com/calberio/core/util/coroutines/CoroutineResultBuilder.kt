/*
 * A small coroutine task DSL: task { request { ... }; success { ... }; error { ... } } runs the
 * request (on IO unless another context is given, e.g. request(MAIN)), then success with its value
 * or error with a Result.Error. A request answering an error Result goes to error; any other
 * answer (a success Result included, as the request's type says) goes to success as it is, since
 * the success block's parameter is typed as the request's answer; a thrown exception becomes
 * Result.error(exception).
 * The loading flag (whatever name the caller gives it: loading, onLoading, loader or loadingLiveData) is true while
 * the task runs. Success and error run on the main thread unless given another context.
 */
package com.calberio.core.util.coroutines

import androidx.lifecycle.MutableLiveData
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

@DslMarker
annotation class CoroutineUseCaseBuilderMarker

/**
 * What every task builder offers: the contexts to run blocks in, and the handler that logs what
 * escapes a task.
 */
interface BaseCoroutineUseCaseBuilder {
    val MAIN: CoroutineContext get() = Dispatchers.Main
    val IO: CoroutineContext get() = Dispatchers.IO

    fun exceptionHandler(): CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable -> Timber.e(throwable) }
}

@CoroutineUseCaseBuilderMarker
class CoroutineResultBuilder<T> : BaseCoroutineUseCaseBuilder {

    internal var requestContext: CoroutineContext = Dispatchers.IO
        private set
    private var request: (suspend CoroutineScope.() -> T)? = null
    private var successContext: CoroutineContext = Dispatchers.Main
    private var onSuccess: (suspend (T) -> Unit)? = null
    private var errorContext: CoroutineContext = Dispatchers.Main
    private var onError: (suspend (Result.Error) -> Unit)? = null

    fun request(context: CoroutineContext = Dispatchers.IO, block: suspend CoroutineScope.() -> T) {
        requestContext = context
        request = block
    }

    fun success(context: CoroutineContext = Dispatchers.Main, block: suspend (T) -> Unit) {
        successContext = context
        onSuccess = block
    }

    fun error(context: CoroutineContext = Dispatchers.Main, block: suspend (Result.Error) -> Unit) {
        errorContext = context
        onError = block
    }

    /**
     * Runs the task in scope under job; the answer is true when success ran, false when the task
     * ended in error.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun buildAsync(scope: CoroutineScope, job: Job?): Deferred<Boolean> =
        scope.async(job?.plus(Dispatchers.Main) ?: Dispatchers.Main, start = CoroutineStart.DEFAULT) {
            val block = request ?: return@async false
            val value = try {
                withContext(requestContext) { block() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                deliverError(Result.error(e))
                return@async false
            }
            when (value) {
                is Result.Error -> {
                    deliverError(value)
                    false
                }
                else -> {
                    onSuccess?.let { success -> withContext(successContext) { success(value) } }
                    true
                }
            }
        }

    /** Reports an exception that escaped the task to its error block (or to the handler). */
    internal fun callException(scope: CoroutineScope, job: Job?, exception: Throwable, handler: CoroutineExceptionHandler?) {
        if (exception is CancellationException) return
        val error = onError
        if (error == null) {
            handler?.handleException(scope.coroutineContext, exception) ?: Timber.e(exception)
            return
        }
        scope.launch(job?.plus(errorContext) ?: errorContext) { error(Result.error(exception)) }
    }

    private suspend fun deliverError(error: Result.Error) {
        onError?.let { block -> withContext(errorContext) { block(error) } } ?: Timber.w(error.exception)
    }
}

/**
 * Runs a request task in this scope; the flag given as loading, onLoading, loader or loadingLiveData is true while
 * it runs. Given a refreshJob, the request runs as its child, so cancelling that job stops it.
 */
fun <T> CoroutineScope.task(
    refreshJob: Job? = null,
    loading: MutableLiveData<Boolean>? = null,
    onLoading: MutableLiveData<Boolean>? = null,
    loader: MutableLiveData<Boolean>? = null,
    loadingLiveData: MutableLiveData<Boolean>? = null,
    block: CoroutineResultBuilder<T>.() -> Unit
): Job {
    val builder = CoroutineResultBuilder<T>().apply(block)
    val flags = listOfNotNull(loading, onLoading, loader, loadingLiveData)
    return launch(Dispatchers.Main + builder.exceptionHandler()) {
        flags.forEach { it.value = true }
        try {
            builder.buildAsync(this, refreshJob).await()
        } finally {
            flags.forEach { it.postValue(false) }
        }
    }
}

/** The same task, for callers that name the scope as the first argument. */
fun <T> task(scope: CoroutineScope, block: CoroutineResultBuilder<T>.() -> Unit): Job = scope.task(block = block)
