/*
 * The body that sends new list positions to the server: one list per kind of favourite, each entry
 * pairing a favoriteId with its new order. Only the kind being reordered is filled; the others
 * stay null and are left out of the JSON.
 */
package com.`is`.android.favorites.repository.remote.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FavoriteUpdateRequest(
    @Expose @SerializedName("places") val places: ArrayList<FavoritePlaces>? = null,
    @Expose @SerializedName("lines") val lines: ArrayList<FavoriteLines>? = null,
    @Expose @SerializedName("schedules") val schedules: ArrayList<FavoriteSchedules>? = null
) {
    data class FavoritePlaces(
        @Expose @SerializedName("favoriteId") val favoriteId: String,
        @Expose @SerializedName("order") val order: Int
    )

    data class FavoriteLines(
        @Expose @SerializedName("favoriteId") val favoriteId: String,
        @Expose @SerializedName("order") val order: Int
    )

    data class FavoriteSchedules(
        @Expose @SerializedName("favoriteId") val favoriteId: String,
        @Expose @SerializedName("order") val order: Int
    )
}
