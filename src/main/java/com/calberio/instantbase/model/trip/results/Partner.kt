/*
 * A partner whose data a journey uses (a bike router, a ride-sharing service...): its name, logo
 * and page.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class Partner(
    @SerializedName("name") val name: String? = null,
    @SerializedName("logo") val logo: String? = null,
    @SerializedName("url") val url: String? = null,
) : Parcelable
