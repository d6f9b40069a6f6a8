/*
 * The vehicles the signed-in user offers for ride sharing: the list kept on the device, and the
 * add, change and delete calls to the user service, each answering a Result.
 */
package com.calberio.repository.authentication.data.vehicle

import com.calberio.core.utilities.result.Result
import com.calberio.webservice.ridesharing.user.UserVehicleRequest
import com.calberio.webservice.ridesharing.user.UserVehicleResponse
import kotlinx.coroutines.flow.Flow

interface VehicleRepository {
    val vehicles: Flow<List<UserVehicleResponse>>

    suspend fun addVehicle(request: UserVehicleRequest): Result<UserVehicleResponse>

    suspend fun updateVehicle(id: Long, request: UserVehicleRequest): Result<UserVehicleResponse>

    suspend fun deleteVehicle(id: Long): Result<Unit>
}
