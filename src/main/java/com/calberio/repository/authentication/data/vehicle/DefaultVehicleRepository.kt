/*
 * Sends the user's vehicle changes to the user service through VehicleRemoteDataSource and keeps
 * what the service accepted in the authentication database (UserLocalDataSource), so the list
 * follows every add, change and delete. A refused or failed call changes nothing on the device.
 */
package com.calberio.repository.authentication.data.vehicle

import com.calberio.core.utilities.result.Result
import com.calberio.repository.authentication.data.UserLocalDataSource
import com.calberio.webservice.ridesharing.user.UserVehicleRequest
import com.calberio.webservice.ridesharing.user.UserVehicleResponse
import kotlinx.coroutines.flow.Flow

internal class DefaultVehicleRepository(
    private val remoteDataSource: VehicleRemoteDataSource,
    private val localDataSource: UserLocalDataSource,
) : VehicleRepository {

    override val vehicles: Flow<List<UserVehicleResponse>> get() = localDataSource.vehicles

    override suspend fun addVehicle(request: UserVehicleRequest): Result<UserVehicleResponse> =
        remoteDataSource.addVehicle(request).also { if (it is Result.Success) localDataSource.saveVehicle(it.data) }

    override suspend fun updateVehicle(id: Long, request: UserVehicleRequest): Result<UserVehicleResponse> =
        remoteDataSource.updateVehicle(id, request).also { if (it is Result.Success) localDataSource.saveVehicle(it.data) }

    override suspend fun deleteVehicle(id: Long): Result<Unit> =
        remoteDataSource.deleteVehicle(id).also { if (it is Result.Success) localDataSource.deleteVehicle(id) }
}
