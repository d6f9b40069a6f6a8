/*
 * Sends add, update and delete vehicle requests through UserService and returns each outcome as a
 * Result. All three operations have the same shape: a private helper makes the service call and
 * passes the response to parse. The public wrapper catches any exception from that path, logs it,
 * and returns a Result.Error with a message specific to the operation. The operations share no
 * state beyond the injected service, so they can be called in any order.
 */
package com.calberio.repository.authentication.data.vehicle

import com.google.gson.JsonParseException
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.repository.authentication.api.UserService
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parse
import com.calberio.webservice.ridesharing.user.UserVehicleRequest
import com.calberio.webservice.ridesharing.user.UserVehicleResponse
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class VehicleRemoteDataSource(
    private val service: UserService
) {

    //region add vehicle

    suspend fun addVehicle(
        request: UserVehicleRequest
    ): Result<UserVehicleResponse> {
        // Exceptions from the service call or from parse land in the catch below, so callers
        // receive a Result instead of a thrown exception.
        try {
            return requestAddVehicle(request)
        } catch (exception: Exception) {
            Timber.w(exception)
            // Only a JsonParseException gets the additional parser log, labelled with
            // UserVehicleResponse. Every exception has already been logged as a warning.
            when (exception) {
                is JsonParseException -> Timber.parser(
                    e = exception,
                    data = UserVehicleResponse::class.simpleName!!,
                    desc = "Parsing failed"
                )
            }
            // Connectivity failures share one message: a SocketTimeoutException yields "No
            // internet connection". Any other exception yields "Failed adding Vehicle".
            val message = when (exception) {
                is SocketTimeoutException,
                is ConnectException,
                is UnknownHostException -> "No internet connection"

                else -> "Failed adding Vehicle"
            }
            return Result.Error(NetworkCallException(message, exception))
        }
    }

    private suspend fun requestAddVehicle(request: UserVehicleRequest): Result<UserVehicleResponse> {
        val response = service.addNewVehicle(request)
        return response.parse()
    }

    //endregion

    //region update vehicle

    suspend fun updateVehicle(
        id: Long,
        request: UserVehicleRequest
    ): Result<UserVehicleResponse> {
        try {
            // id selects the vehicle to change and is passed to the service unchanged, together
            // with the request.
            return requestUpdateVehicle(id, request)
        } catch (exception: Exception) {
            Timber.w(exception)
            when (exception) {
                is JsonParseException -> Timber.parser(
                    e = exception,
                    data = UserVehicleResponse::class.simpleName!!,
                    desc = "Parsing failed"
                )
            }
            val message = when (exception) {
                is SocketTimeoutException,
                is ConnectException,
                is UnknownHostException -> "No internet connection"

                else -> "Failed updating Vehicle"
            }
            // The original exception is kept as the cause of the NetworkCallException, so it stays
            // available beyond the message text.
            return Result.Error(NetworkCallException(message, exception))
        }
    }

    private suspend fun requestUpdateVehicle(
        id: Long,
        request: UserVehicleRequest
    ): Result<UserVehicleResponse> {
        val response = service.updateVehicle(id, request)
        return response.parse()
    }

    //endregion

    //region delete vehicle

    suspend fun deleteVehicle(
        id: Long
    ): Result<Unit> {
        try {
            return requestDeleteVehicle(id)
        } catch (exception: Exception) {
            Timber.w(exception)
            // The parser log is labelled with Unit's class name, matching the Result<Unit> this
            // method returns.
            when (exception) {
                is JsonParseException -> Timber.parser(
                    e = exception,
                    data = Unit::class.simpleName!!,
                    desc = "Parsing failed"
                )
            }
            val message = when (exception) {
                is SocketTimeoutException,
                is ConnectException,
                is UnknownHostException -> "No internet connection"

                else -> "Failed deleting Vehicle"
            }
            return Result.Error(NetworkCallException(message, exception))
        }
    }

    /**
     * The parsed response is typed as Unit, so a successful delete carries no vehicle data back to
     * the caller.
     */
    private suspend fun requestDeleteVehicle(id: Long): Result<Unit> {
        val response = service.deleteVehicle(id)
        return response.parse()
    }

    //endregion

}
