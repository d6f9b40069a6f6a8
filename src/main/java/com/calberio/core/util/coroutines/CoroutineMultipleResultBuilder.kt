/*
 * Collects tasks declared through task() and runs them under one parent coroutine. build starts
 * every task with buildAsync against a shared job, then either awaits them all or awaits them in
 * declaration order, stopping at the first false answer, and then clears the loading flag.
 */
package com.calberio.core.util.coroutines

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

@CoroutineUseCaseBuilderMarker
/**
 * Use to build multiple tasks.
 */
class CoroutineMultipleResultBuilder : BaseCoroutineUseCaseBuilder {
    private val requests = mutableListOf<CoroutineResultBuilder<*>>()

    /**
     * Use to declare tasks.
     */
    fun <T> task(block: CoroutineResultBuilder<T>.() -> Unit) {
        val request = CoroutineResultBuilder<T>()
        request.block()
        requests.add(request)
    }

    internal fun build(
        scope: CoroutineScope,
        job: Job?,
        loading: MutableLiveData<Boolean>?,
        coroutineExceptionHandler: CoroutineExceptionHandler? = null,
        runTogether: Boolean
    ): Job {
        // A new Job is created when none is given, and the same instance is handed to every task
        // and to exception reporting.
        val useJob = job ?: Job()
        loading?.value = true
        // At least one task must be declared, since first() throws on an empty list; the first
        // task's requestContext is used for the parent coroutine.
        return scope.launch(requests.first().requestContext + useJob + exceptionHandler()) {
            val deferredList =
                requests.map {
                    it.buildAsync(this, useJob)
                }
            if (runTogether) {
                deferredList.awaitAll()
            } else {
                // Sequential run: stop at the first task answering false
                run loop@{
                    deferredList.forEachIndexed { index, deferred ->
                        try {
                            // Cancelled deferreds are skipped without awaiting, and a false answer
                            // leaves the loop, so later tasks are not awaited.
                            if (!deferred.isCancelled && !deferred.await()) {
                                return@loop
                            }
                        } catch (cancellationException: Exception) {
                            // A failure is reported for that task alone, and the loop moves on to
                            // the next task.
                            requests[index].callException(
                                scope,
                                useJob,
                                cancellationException,
                                coroutineExceptionHandler
                            )
                        }
                    }
                }
            }
            loading?.postValue(false)
        }
    }
}
