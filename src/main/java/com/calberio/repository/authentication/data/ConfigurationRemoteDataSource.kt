/*
 * Fetches the configuration options from ConfigurationService and returns the outcome as a Result.
 * executeFetchConfig makes the service call and passes the response to parse. getOptions wraps
 * that call so any exception on the path is logged and returned as Result.Error rather than
 * thrown.
 */
package com.calberio.repository.authentication.data

import com.google.gson.JsonParseException
import com.calberio.authentication.webservice.data.config.ConfigurationResponse
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.repository.authentication.api.ConfigurationService
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parse
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class ConfigurationRemoteDataSource(
    private val service: ConfigurationService
) {

    suspend fun getOptions(): Result<ConfigurationResponse> {
        try {
            return executeFetchConfig()
        } catch (exception: Exception) {
            Timber.w(exception)
            // Only a JsonParseException gets the extra parser log naming ConfigurationResponse.
            // Every exception has already been logged as a warning just above.
            when (exception) {
                is JsonParseException -> Timber.parser(
                    e = exception,
                    data = ConfigurationResponse::class.simpleName!!,
                    desc = "Parsing failed"
                )

            }
            // Timeout, refused connection and unresolved host share one message: an
            // UnknownHostException yields "No internet connection". Any other exception gets the
            // generic message.
            val message = when (exception) {
                is SocketTimeoutException,
                is ConnectException,
                is UnknownHostException -> "No internet connection"

                else -> "Failed to fetch config options"
            }
            return Result.Error(NetworkCallException(message, exception))
        }
    }

    private suspend fun executeFetchConfig(): Result<ConfigurationResponse> {
        val response = service.fetchOptions()
        return response.parse()
    }
}
