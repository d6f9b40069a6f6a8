/*
 * What the authentication layer keeps on the device: the signed-in user, the user's vehicles and
 * transit passes in the authentication database, and the user's trip planner in the trip
 * preferences, so the itinerary search uses the planner saved with the account. Forgetting the
 * user clears all three tables.
 */
package com.calberio.repository.authentication.data

import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.repository.authentication.api.model.UserAddressBody
import com.google.gson.Gson
import com.calberio.repository.authentication.api.model.UserResponse
import com.calberio.repository.authentication.data.local.UserEntity
import com.calberio.repository.authentication.data.local.UserTransitPassEntity
import com.calberio.repository.authentication.data.local.UserVehicleEntity
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.calberio.webservice.ridesharing.user.UserVehicleResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserLocalDataSource(
    database: AuthenticationDatabase,
    private val tripPreferences: TripPreferences,
) {

    private val dao = database.userDao()
    private val gson = Gson()

    /** The kept user, null while nobody is signed in. */
    val user: Flow<UserEntity?> get() = dao.observeUser()

    suspend fun saveUser(user: UserResponse) = dao.saveUser(
        UserEntity(
            user.id, user.email, user.firstName, user.lastName, user.phone, user.birthdate, user.imageUrl,
            user.address?.let { gson.toJson(it) }
        )
    )

    /** The kept address of the user, read back from its JSON. */
    fun addressOf(user: UserEntity): UserAddressBody? =
        user.address?.let { runCatching { gson.fromJson(it, UserAddressBody::class.java) }.getOrNull() }

    suspend fun clearUser() {
        dao.deleteUser()
        dao.deleteVehicles()
        dao.deleteTransitPasses()
    }

    val vehicles: Flow<List<UserVehicleResponse>>
        get() = dao.observeVehicles().map { list ->
            list.map { UserVehicleResponse(it.id, it.brand, it.model, it.color, it.licensePlate, it.seats) }
        }

    suspend fun saveVehicle(vehicle: UserVehicleResponse) = dao.saveVehicle(
        UserVehicleEntity(vehicle.id, vehicle.brand, vehicle.model, vehicle.color, vehicle.licensePlate, vehicle.seats)
    )

    suspend fun deleteVehicle(id: Long) = dao.deleteVehicle(id)

    suspend fun setTransitPass(passId: String, enabled: Boolean) =
        dao.saveTransitPass(UserTransitPassEntity(passId, enabled))

    suspend fun enabledTransitPasses(): List<String> = dao.enabledTransitPassIds()

    suspend fun clearTransitPasses() = dao.deleteTransitPasses()

    fun tripPlanner(): Flow<TripPlanner?> = tripPreferences.getTripPlanner()

    suspend fun saveTripPlanner(tripPlanner: TripPlanner) = tripPreferences.setTripPlanner(tripPlanner)
}
