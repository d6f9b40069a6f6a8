/*
 * The ticketing profiles (card holders) of the signed-in account, as the service sends them
 * (GET .../externalusers/allprofiles); toTicketingProfile drops a profile without id or support.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * profiles stays null when the key is missing from the answer, which differs from an empty list.
 */
data class ProfilesResponse(
    @SerializedName("profiles") val profiles: List<ProfileResponse>? = null,
) {
    /**
     * Any field may be absent in the JSON, so the raw profile keeps all of them nullable and
     * toTicketingProfile decides which are required.
     */
    data class ProfileResponse(
        @SerializedName("id") val id: Long? = null,
        @SerializedName("supportId") val supportId: String? = null,
        @SerializedName("firstName") val firstName: String? = null,
        @SerializedName("lastName") val lastName: String? = null,
        @SerializedName("email") val email: String? = null,
        @SerializedName("birthdate") val birthdate: Date? = null,
        @SerializedName("phone") val phone: String? = null,
        @SerializedName("isEditable") val isEditable: Boolean = false,
    ) {
        internal fun toTicketingProfile(): TicketingProfile? {
            // Arguments are evaluated in order, so a missing id returns null before supportId is
            // read; a profile with id 12 and no supportId also gives null. Missing names become
            // empty strings, while email, birthdate and phone stay null.
            return TicketingProfile(
                id = id ?: return null,
                supportId = supportId ?: return null,
                firstName = firstName.orEmpty(),
                lastName = lastName.orEmpty(),
                email = email,
                birthdate = birthdate,
                phone = phone,
                isEditable = isEditable,
            )
        }
    }
}
