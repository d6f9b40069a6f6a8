/*
 * Gson-deserialized fleet description whose id, name, logo, colour, link and mode strings are all
 * nullable and default to null. Parcelize generates the Parcelable implementation, so instances
 * can travel in Android bundles.
 */
package com.calberio.webservice.core.data.msp

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FleetInfoResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("whiteLogo") val whiteLogo: String? = null,
    @SerializedName("primaryColor") val primaryColor: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("mode") val mode: String? = null,
) : Parcelable
