/*
 * Keeps the tokens on the device, in the token database: the signed-in user's token (None while
 * nobody is signed in) and the app's public token. Both token repositories share it, so they read
 * and write the same stored tokens.
 */
package com.calberio.repository.core.data.token

import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.toOption
import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TokenLocalDataSource(database: TokenDatabase) {

    private val dao = database.tokenDao()

    fun userToken(): Flow<Option<UserToken>> = dao.observe(TokenEntity.USER).map { it?.toUserToken().toOption() }

    suspend fun saveUserToken(token: UserToken) = dao.save(token.toEntity())

    suspend fun clearUserToken() = dao.delete(TokenEntity.USER)

    fun appToken(): Flow<AppToken?> = dao.observe(TokenEntity.APP).map { it?.toAppToken() }

    suspend fun saveAppToken(token: AppToken) = dao.save(token.toEntity())

    suspend fun clearAppToken() = dao.delete(TokenEntity.APP)
}
