/*
 * The signed-in user's account as the user web service answers it (InstantUser/v1/users/me, or
 * the account service's users/me in the Keycloak sign-in): id, e-mail, names, phone, birth date,
 * picture, postal address and notification preferences. The repository keeps it on the device.
 */
package com.calberio.repository.authentication.api.model

import com.google.gson.annotations.SerializedName

data class UserResponse(
    @SerializedName("id") val id: String,
    @SerializedName("email") val email: String,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("birthdate") val birthdate: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("address") val address: UserAddressBody? = null,
)

/** A postal address, sent and received in one shape. */
data class UserAddressBody(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("firstname") val firstname: String? = null,
    @SerializedName("lastname") val lastname: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("detail") val detail: String? = null,
    @SerializedName("postalCode") val postalCode: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("country") val country: String? = null,
)
