/*
 * The Room database of the authentication layer ("is_authentication_database"): the signed-in
 * user, the user's vehicles and transit passes, at schema version 1. UserLocalDataSource reads and
 * writes it through its one DAO.
 */
package com.calberio.repository.authentication.data

import androidx.room.RoomDatabase
import com.calberio.repository.authentication.data.local.UserDao

abstract class AuthenticationDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    companion object {
        const val VERSION = 1
    }
}
