/*
 * The queries on the table `tokens` of the token database, answered by TokenDao_Impl: one row per
 * kind of token, read once or followed as a Flow, replaced or deleted.
 */
package com.calberio.repository.core.data.token

import kotlinx.coroutines.flow.Flow

abstract class TokenDao {

    abstract fun observe(kind: String): Flow<TokenEntity?>

    abstract suspend fun get(kind: String): TokenEntity?

    abstract suspend fun save(token: TokenEntity)

    abstract suspend fun delete(kind: String)
}
