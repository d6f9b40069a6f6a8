/*
 * The Room database of the tokens the app keeps: the signed-in user's token and the app's public
 * token, in the table `tokens`, at schema version 1.
 */
package com.calberio.repository.core.data.token

import androidx.room.RoomDatabase

abstract class TokenDatabase : RoomDatabase() {

    abstract fun tokenDao(): TokenDao

    companion object {
        const val NAME = "token_database"
        const val VERSION = 1
    }
}
