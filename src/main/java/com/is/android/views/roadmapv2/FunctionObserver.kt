/*
 * Adapts a plain (T) -> Unit lambda into a LiveData Observer that forwards every value to it.
 */
package com.`is`.android.views.roadmapv2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two observers are equal when they wrap the same function, so a new wrapper around an already
     * registered lambda matches it, as removeObserver needs. hashCode uses the same function to
     * stay consistent.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.functionDelegate
        } else {
            false
        }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) = function(value)
}
