/*
 * Body that creates, updates or associates a ticketing profile: the holder's names and, when
 * given, e-mail, birth date (yyyy-MM-dd) and phone; id names the profile to associate.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName

data class TicketingProfileRequest(
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("email") val email: String? = null,
    @SerializedName("birthdate") val birthdate: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("id") val id: Long? = null,
)
