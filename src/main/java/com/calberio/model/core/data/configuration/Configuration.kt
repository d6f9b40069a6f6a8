/*
 * The network's Keycloak login configuration: the login page (authorizationUrl) the web view opens,
 * the redirectUrl that carries the authorization code back to the app, the client id, and the
 * account pages (password change, profile) when the network has them.
 */
package com.calberio.model.core.data.configuration

import com.google.gson.annotations.SerializedName

data class Configuration(
    @SerializedName("authorizationUrl") val authorizationUrl: String,
    @SerializedName("redirectUrl") val redirectUrl: String,
    @SerializedName("clientId") val clientId: String,
    @SerializedName("passwordUrl") val passwordUrl: String? = null,
    @SerializedName("accountUrl") val accountUrl: String? = null,
)
