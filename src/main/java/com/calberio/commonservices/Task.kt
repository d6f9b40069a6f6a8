/*
 * The app's own view of an asynchronous operation, so that feature code never names a Play
 * services type. A task is complete once it succeeded, failed or was cancelled; listeners added
 * after completion are called at once. Every add method returns the task itself for chaining.
 */
package com.calberio.commonservices

import android.app.Activity
import java.util.concurrent.Executor

interface Task<T> {
    val isComplete: Boolean
    val isSuccessful: Boolean
    val isCanceled: Boolean

    /**
     * The result of a successful task; reading it before success throws.
     */
    val result: T

    /**
     * The failure of a failed task, null otherwise.
     */
    var exception: Exception?

    fun addOnSuccessListener(onSuccess: (T) -> Unit): Task<T>
    fun addOnSuccessListener(activity: Activity, onSuccess: (T) -> Unit): Task<T>
    fun addOnSuccessListener(executor: Executor, onSuccess: (T) -> Unit): Task<T>

    fun addOnFailureListener(onFailure: (Exception) -> Unit): Task<T>
    fun addOnFailureListener(activity: Activity, onFailure: (Exception) -> Unit): Task<T>
    fun addOnFailureListener(executor: Executor, onFailure: (Exception) -> Unit): Task<T>

    fun addOnCanceledListener(onCancelled: () -> Unit): Task<T>

    fun addOnCompleteListener(onCompleted: (Task<T>) -> Unit): Task<T>
    fun addOnCompleteListener(completedListener: OnCompleteListener<T>): Task<T>
}
