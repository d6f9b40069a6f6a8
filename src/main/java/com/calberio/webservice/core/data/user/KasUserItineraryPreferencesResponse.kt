/*
 * The signed-in user's itinerary preferences, read and written in one shape: bike and walk
 * profiles (profile ids as text), accessibility flags and the modes left out of searches.
 */
package com.calberio.webservice.core.data.user

import com.google.gson.annotations.SerializedName

data class KasUserItineraryPreferencesResponse(
    @SerializedName("bikeProfile") val bikeProfile: String? = null,
    @SerializedName("walkProfile") val walkProfile: String? = null,
    @SerializedName("showAccessibility") val showAccessibility: Boolean? = null,
    @SerializedName("wheelchairAccessible") val wheelchairAccessible: Boolean? = null,
    @SerializedName("excludedModes") val excludedModes: List<String> = emptyList()
)
