/*
 * The sign-in options the user web service answers: each with its type ("CREDENTIALS" for login and
 * password, "OPENID" for an OpenID provider), a display name and, for OpenID, the provider's login
 * page (authorizeUri), the redirect URL that ends it and the client id.
 */
package com.calberio.authentication.webservice.data.config

import com.google.gson.annotations.SerializedName

data class ConfigurationResponse(
    @SerializedName("options") val options: List<Option> = emptyList(),
) {
    data class Option(
        @SerializedName("type") val type: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("authorizeUri") val authorizeUri: String? = null,
        @SerializedName("redirectUri") val redirectUri: String? = null,
        @SerializedName("clientId") val clientId: String? = null,
    )
}
