/*
 * Lets a chain of calls that each return a Result read as straight-line code: inside a
 * MonadicComprehensionContext, abortOnError unwraps a success or leaves the block by throwing a
 * MonadicComprehensionError that carries the error result, and abort leaves with an error of its
 * own. The caller catches MonadicComprehensionError and returns its err.
 */
package com.calberio.core.utilities.result

class MonadicComprehensionError(val err: Result.Error) : Throwable(err.message, err.exception)

class MonadicComprehensionContext {

    /**
     * The data of a success; an error result ends the block with that error.
     */
    fun <T> abortOnError(result: Result<T>): T = when (result) {
        is Result.Success -> result.data
        is Result.Error -> throw MonadicComprehensionError(result)
    }

    @JvmName("abortOnErrorReceiver")
    fun <T> Result<T>.abortOnError(): T = abortOnError(this)

    /**
     * Like abortOnError, with the error first turned into another error by mapError (for example a
     * domain error the caller shows).
     */
    fun <T> Result<T>.abortOnError(mapError: (Result.Error) -> Result.Error): T = when (this) {
        is Result.Success -> data
        is Result.Error -> throw MonadicComprehensionError(mapError(this))
    }

    fun abort(message: String): Nothing =
        throw MonadicComprehensionError(Result.Error(IllegalStateException(message), message = message))
}
