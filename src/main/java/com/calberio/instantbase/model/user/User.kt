/*
 * A user of the ride-sharing service as other users see them: their id, the alias shown to
 * others, and their rating (out of 5) with the number of ratings it comes from.
 */
package com.calberio.instantbase.model.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class User(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("alias") val alias: String? = null,
    @SerializedName("rating") val rating: Float? = null,
    @SerializedName("ratingCount") val ratingCount: Int = 0,
) : Parcelable
