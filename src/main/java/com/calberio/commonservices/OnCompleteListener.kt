/*
 * Listener object called once a Task completes, whatever the outcome; the task passed in tells
 * whether it succeeded and holds its result or exception.
 */
package com.calberio.commonservices

interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
