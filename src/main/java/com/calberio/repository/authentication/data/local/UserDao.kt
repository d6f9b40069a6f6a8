/*
 * The queries on the authentication database, answered by UserDao_Impl: the signed-in user
 * followed as a Flow (null while nobody is kept), replaced by saveUser and removed by deleteUser;
 * the user's vehicles followed as a list, saved one by one and deleted by id; the transit passes
 * switched on or off one by one, the ids of those switched on read once, all of them cleared.
 */
package com.calberio.repository.authentication.data.local

import kotlinx.coroutines.flow.Flow

abstract class UserDao {

    abstract fun observeUser(): Flow<UserEntity?>

    /** Replaces whatever user is kept by this one, in one transaction. */
    abstract suspend fun saveUser(user: UserEntity)

    abstract suspend fun deleteUser()

    abstract fun observeVehicles(): Flow<List<UserVehicleEntity>>

    abstract suspend fun saveVehicle(vehicle: UserVehicleEntity)

    abstract suspend fun deleteVehicle(id: Long)

    abstract suspend fun deleteVehicles()

    abstract suspend fun saveTransitPass(pass: UserTransitPassEntity)

    abstract suspend fun enabledTransitPassIds(): List<String>

    abstract suspend fun deleteTransitPasses()
}
