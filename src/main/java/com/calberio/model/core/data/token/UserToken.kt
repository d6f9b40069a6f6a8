/*
 * The tokens the app sends in the Authorization header ("<tokenType> <accessToken>"): the signed-in
 * user's token, which its refresh token renews, and the public app token used for requests that
 * accept any token while nobody is signed in. expiresIn is the lifetime in seconds the server gave.
 */
package com.calberio.model.core.data.token

import com.google.gson.annotations.SerializedName

data class UserToken(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("token_type") val tokenType: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("expires_in") val expiresIn: Long? = null,
)

data class AppToken(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("token_type") val tokenType: String,
    @SerializedName("expires_in") val expiresIn: Long? = null,
)
