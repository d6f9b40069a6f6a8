/*
 * One token as stored in the table `tokens` of the token database: which token it is (kind: the
 * signed-in user's or the app's public one), the access token, its type, the refresh token (user
 * tokens only) and its lifetime in seconds when the server gave one.
 */
package com.calberio.repository.core.data.token

import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken

data class TokenEntity(
    val kind: String,
    val accessToken: String,
    val tokenType: String,
    val refreshToken: String?,
    val expiresIn: Long?
) {
    companion object {
        const val USER = "user"
        const val APP = "app"
    }
}

fun UserToken.toEntity() = TokenEntity(TokenEntity.USER, accessToken, tokenType, refreshToken, expiresIn)

fun AppToken.toEntity() = TokenEntity(TokenEntity.APP, accessToken, tokenType, null, expiresIn)

fun TokenEntity.toUserToken() = UserToken(accessToken, tokenType, refreshToken.orEmpty(), expiresIn)

fun TokenEntity.toAppToken() = AppToken(accessToken, tokenType, expiresIn)
