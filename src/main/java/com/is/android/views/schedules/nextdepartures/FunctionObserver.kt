/*
 * Adapts a Kotlin function to a LiveData Observer that forwards each value to it. Equality and
 * hash use the wrapped function, so two adapters around the same lambda compare equal.
 */
package com.`is`.android.views.schedules.nextdepartures

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
    private val function: Function1<T, Unit>
) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) = function(t)
    override fun getFunctionDelegate(): Function<*> = function
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
