/*
 * The rows of the authentication database: the signed-in user with the JSON of the account's postal
 * address (table `user`, one row at most),
 * the vehicles the user offers for ride sharing (`user_vehicles`) and the transit passes the user
 * says they hold, switched on or off (`user_transit_passes`).
 */
package com.calberio.repository.authentication.data.local

data class UserEntity(
    val id: String,
    val email: String,
    val firstName: String?,
    val lastName: String?,
    val phone: String?,
    val birthdate: String?,
    val imageUrl: String?,
    /** The postal address as the user service's JSON, null while none is set. */
    val address: String?,
)

data class UserVehicleEntity(
    val id: Long,
    val brand: String,
    val model: String,
    val color: String?,
    val licensePlate: String?,
    val seats: Int,
)

data class UserTransitPassEntity(
    val passId: String,
    val enabled: Boolean,
)
