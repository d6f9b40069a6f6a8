/*
 * The body of an OAuth token request: the grant type and what it needs (login and password for a
 * password grant, the refresh token for a refresh, nothing more for the app's own token).
 */
package com.calberio.repository.core.data.token

import com.google.gson.annotations.SerializedName

data class TokenRequest(
    @SerializedName("grant_type") val grantType: String,
    @SerializedName("username") val username: String? = null,
    @SerializedName("password") val password: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null
) {
    companion object {
        const val PASSWORD = "password"
        const val REFRESH_TOKEN = "refresh_token"
        const val CLIENT_CREDENTIALS = "client_credentials"
    }
}
