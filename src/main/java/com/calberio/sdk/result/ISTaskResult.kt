/*
 * Converts Retrofit responses into the core Result type. parse returns Success with the body for a
 * 2xx response that has a body, and otherwise it falls back to Error or to parseError. parseError
 * reads the error body as JSON into ErrorBody and maps its message, code, error, data and details
 * onto Result.Error, then logs the outcome. Any throwable raised inside parseError becomes a bare
 * Result.Error that holds the HTTP code and message.
 */
package com.calberio.sdk.result

import com.google.gson.Gson
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

inline fun <T> Response<T>.parse(): Result<T> {
    return if (isSuccessful) {
        // A successful response with a null body, such as a 204, becomes an Error tagged
        // EMPTY_BODY rather than a Success.
        body()?.let { Result.Success(it) }
            ?: Result.Error(IOException(message()), code(), message(), "EMPTY_BODY")
    } else {
        parseError()
    }
}

fun <T> Response<T>.parseError(exception: Exception = IOException()): Result.Error {
    return try {
        val errorBody: ResponseBody? = errorBody()
        val error = if (errorBody != null) with(errorBody) {
            // string() consumes the body, so it is read once here and reused below as the fallback
            // message.
            val content = string()
            val errorBody: ErrorBody? = Gson().fromJson(content, ErrorBody::class.java)
            // Gson yields null for empty content, and that case ends up in this NO_CONTENT branch.
            if (errorBody == null) {
                Result.Error(IOException(message()), code(), message(), "NO_CONTENT")
            } else {
                // Instantiate the throwable whose class name is in the message, else use the given exception
                val cause: Throwable = kotlin.runCatching {
                    // Loads the class named by message without initialising it, then calls its
                    // no-arg constructor. A null message, an unknown class, a non-Throwable class
                    // or a missing constructor all fall back to the exception argument.
                    Class.forName(errorBody.message!!, false, ErrorBody::class.java.classLoader)
                        .asSubclass(Throwable::class.java)
                        .newInstance()
                }.let {
                    when {
                        it.isSuccess -> it.getOrThrow()
                        else -> exception
                    }
                }

                // Get int code or default code
                val code: Int = kotlin.runCatching { errorBody.code!!.toInt() }.let {
                    // For example, a code of "470" gives 470. A null or non-numeric code such as
                    // "E12" falls back to the HTTP status.
                    when {
                        it.isSuccess -> it.getOrThrow()
                        else -> code()
                    }
                }

                // The error field takes priority as the type. The raw code string is used only
                // when error is null.
                val type = errorBody.error
                    ?: errorBody.code

                Result.Error(
                    cause,
                    code = code,
                    message = errorBody.message
                        ?: content,
                    type = type,
                    raw = errorBody.toString(),
                    data = errorBody.data,
                    details = errorBody.details
                )
            }
        } else Result.Error(IOException(message()), code(), message(), "EMPTY_BODY")
        // The result's exception is wrapped only so the log line carries the code and type. The
        // returned error is not changed.
        val exception = Exception("code=${error.code}, type=${error.type}", error.exception)
        Timber.parser("Response", errorBody, exception)
        error
    } catch (e: Throwable) {
        // Anything thrown above, such as malformed JSON rejected by Gson, ends up here with the
        // throwable and the HTTP status.
        Result.Error(e, code = code(), message = message())
    }
}
