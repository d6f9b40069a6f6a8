/*
 * A position sent to and read from the favourites web service (latitude, longitude).
 */
package com.`is`.android.favorites.repository.remote.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GisPoint {
    @Expose @SerializedName("latitude") var latitude: Double = 0.0
    @Expose @SerializedName("longitude") var longitude: Double = 0.0
}
