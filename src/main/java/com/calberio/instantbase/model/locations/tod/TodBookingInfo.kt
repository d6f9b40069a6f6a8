/*
 * Carries booking details: a link, a phone number, a message, a duration and the nested request.
 * Each is nullable and defaults to null, so keys Gson doesn't find stay null.
 */
package com.calberio.instantbase.model.locations.tod

import com.google.gson.annotations.SerializedName

data class TodBookingInfo(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("phoneNumber")
    val phoneNumber: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("request")
    val request: TodBookingRequest? = null,
)
