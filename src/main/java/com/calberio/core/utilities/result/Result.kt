/*
 * The outcome of a call that can fail: Success carries the data, Error carries the exception and,
 * for server answers, the HTTP code, the server's message, its error type, the raw body and any
 * extra data or details it sent. Error is a Result of Nothing, so one error value fits any
 * Result<T>. branch, getOrNull and getOrThrow read a result without a when.
 */
package com.calberio.core.utilities.result

sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()

    data class Error(
        val exception: Throwable,
        val code: Int? = null,
        val message: String? = null,
        val type: String? = null,
        val raw: String? = null,
        val data: Any? = null,
        val details: Any? = null,
    ) : Result<Nothing>() {
        /** The raw body the server answered (a payment page for 402, an error JSON...). */
        val body: String? get() = raw

        /** The server's message, else the exception's (its description when it has none). */
        val localizedMessage: String get() = message ?: exception.localizedMessage ?: exception.toString()

        /** The error code the server gave (its error type, else the HTTP code), null for a local failure. */
        val apiErrorCode: String? get() = type ?: code?.toString()
    }

    val isSuccess: Boolean get() = this is Success

    val isError: Boolean get() = this is Error

    companion object {
        fun <T> success(data: T): Result<T> = Success(data)

        /**
         * An error of the exception; an HTTP error keeps the status code and the body the server sent
         * (the "body" its JSON carries, as a payment page of 402, else all of it).
         */
        fun error(exception: Throwable): Error = (exception as? retrofit2.HttpException)?.let { http ->
            val raw = runCatching { http.response()?.errorBody()?.string() }.getOrNull()
            Error(exception, code = http.code(), raw = runCatching { com.google.gson.JsonParser.parseString(raw).asJsonObject["body"].asString }.getOrNull() ?: raw)
        } ?: Error(exception)

        /** Success with the value, or an error when it is null. */
        fun <T> fromNonNull(data: T?): Result<T> =
            if (data != null) Success(data) else Error(NullPointerException("no value"))
    }
}

/**
 * Runs success with the data or failure with the error, and returns what the branch returned.
 */
inline fun <T, R> Result<T>.branch(success: (T) -> R, failure: (Result.Error) -> R): R = when (this) {
    is Result.Success -> success(data)
    is Result.Error -> failure(this)
}

fun <T> Result<T>.getOrNull(): T? = (this as? Result.Success)?.data

/**
 * The data of a success; an error throws its exception.
 */
fun <T> Result<T>.getOrThrow(): T = when (this) {
    is Result.Success -> data
    is Result.Error -> throw exception
}

inline fun <T, R> Result<T>.map(transform: (T) -> R): Result<R> = when (this) {
    is Result.Success -> Result.Success(transform(data))
    is Result.Error -> this
}
