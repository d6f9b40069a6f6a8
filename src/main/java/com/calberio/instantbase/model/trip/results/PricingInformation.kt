/*
 * The explanation of a journey's price that the roadmap's fare footer opens: a title and its text.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class PricingInformation(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
) : Parcelable
