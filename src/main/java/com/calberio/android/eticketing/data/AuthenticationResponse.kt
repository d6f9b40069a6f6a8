/*
 * Gson maps the authentication result from JSON, with @SerializedName binding each field to its
 * key.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class AuthenticationResponse (
    @SerializedName("ticketingUserAuthenticated")
    var ticketingUserAuthenticated: Boolean = false,
    @SerializedName("defaultValidationDuration")
    var defaultValidationDuration: Int = 0,
    @SerializedName("externalAccessToken")
    val externalAccessToken: String? = null
)
