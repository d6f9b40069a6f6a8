/*
 * Converts Retrofit responses into a body, a nullable body or a Result, and wraps API calls so
 * that any exception they throw becomes a Result.Error. The Result-based paths send unsuccessful
 * responses through parseError. A successful response with an empty body becomes either an error
 * with code 204 or a Unit success, depending on which extension is used.
 */
package com.calberio.sdk.result

import android.content.Context
import androidx.annotation.StringRes
import com.google.gson.JsonParseException
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.sdk.data.commons.NoDataException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.koin.core.context.GlobalContext
import retrofit2.Response

@Suppress("unused")
inline fun <T : Any> Response<T>.getOrElse(block: (Response<T>) -> T): T =
    if (!this.isSuccessful) {
        // The same block handles two cases: a non-successful response, and a successful response
        // whose body is null.
        block(this)
    } else {
        this.body() ?: block(this)
    }

inline fun <T : Any> Response<T>.getAsResult(): Result<T> {
    return if (!this.isSuccessful) {
        parseError()
    } else {
        val body = this.body()
        if (body == null)
            // An empty body on a successful response is reported as a NoDataException with code
            // 204, whatever the actual HTTP status was.
            Result.Error(NoDataException(), 204)
        else
            Result.Success(body)
    }
}

inline fun <reified T : Any> Response<T>.getUnitResult(): Result<T> {
    return if (!this.isSuccessful) {
        parseError()
    } else {
        val body = this.body()
        if (body == null)
            // An empty body counts as success here and yields Unit, which suits calls whose T is
            // Unit.
            Result.Success(Unit as T)
        else
            Result.Success(body)
    }
}

inline fun <T : Any> Response<T>.getOrNull(): T? = if (this.isSuccessful) body() else null

/**
 * Runs [call] and turns any exception it throws into a [Result.Error] wrapping a [NetworkCallException].
 * Connection failures are reported as "No internet connection", anything else with the given message.
 */
inline fun <reified T : Any> safeApiCall(
    crossinline call: () -> Result<T>,
    @StringRes errorMessageResource: Int
): Result<T> {
    // The Context is fetched from Koin's global container before the try block, so Koin must
    // already be started, and a failure here is not caught.
    val context: Context = GlobalContext.get().get()
    val errorMessage = context.getString(errorMessageResource)

    return try {
        call()
    } catch (e: Exception) {
        Timber.w(e)
        if (e is JsonParseException)
            // Parsing failures are also logged under the simple name of the expected type T.
            Timber.parser(T::class.simpleName!!, "Parsing failed", e)
        // Timeouts, refused connections and unknown hosts all map to one fixed message; every
        // other exception uses the resolved resource string.
        Result.Error(NetworkCallException(if (e is SocketTimeoutException || e is ConnectException || e is UnknownHostException) "No internet connection" else errorMessage, e))
    }
}

/**
 * Same mapping as above, but the message is passed in directly, so no Context or Koin lookup is
 * needed.
 */
inline fun <reified T : Any> safeApiCall(
    crossinline call: () -> Result<T>,
    errorMessage: String
): Result<T> =
    try {
        call()
    } catch (e: Exception) {
        Timber.w(e)
        if (e is JsonParseException)
            Timber.parser(T::class.simpleName!!, "Parsing failed", e)
        Result.Error(
            NetworkCallException(
                if (e is SocketTimeoutException || e is ConnectException || e is UnknownHostException) "No internet connection" else errorMessage,
                e
            )
        )
    }
