/*
 * Optional encryption of the app's Room databases: a module that provides it prepares a database
 * builder so that the file (dbName) is opened encrypted with the passphrase. When no module
 * registers it, databases are kept unencrypted.
 */
package com.calberio.feature.interop.sqlcipher

import android.content.Context
import androidx.room.RoomDatabase

interface SqlCipher {
    fun <T : RoomDatabase> encrypt(builder: RoomDatabase.Builder<T>, context: Context, dbName: String, passphrase: String)
}
