/*
 * Opens the token database (TokenDatabase.NAME) for the token module, encrypted when a SqlCipher
 * is registered. Tokens are only a cache of what the server gives, so a schema change without a
 * migration rebuilds the database empty (the user signs in again).
 */
package com.calberio.repository.core.koin

import android.content.Context
import androidx.room.Room
import com.calberio.feature.interop.sqlcipher.SqlCipher
import com.calberio.repository.core.data.token.TokenDatabase

internal fun createTokenDataBase(context: Context, sqlCipher: SqlCipher?): TokenDatabase {
    val builder = Room.databaseBuilder(context, TokenDatabase::class.java, TokenDatabase.NAME)
        .fallbackToDestructiveMigration()
    sqlCipher?.encrypt(builder = builder, context = context, dbName = TokenDatabase.NAME, passphrase = TOKEN_DB_PASSPHRASE)
    return builder.build()
}

private const val TOKEN_DB_PASSPHRASE = "YOUR_SQLCIPHER_PASSPHRASE"
