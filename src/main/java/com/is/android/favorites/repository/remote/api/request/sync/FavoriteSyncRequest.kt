/*
 * The body of a favourites sync: every favourite stored on the device (places, lines, schedules),
 * each in the shape its add endpoint takes, and the user's preferences. The server merges them
 * with the account's own and answers with the merged lists.
 */
package com.`is`.android.favorites.repository.remote.api.request.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.favorites.repository.remote.api.request.schedule.FavoriteScheduleRequest

data class FavoriteSyncRequest(
    @Expose @SerializedName("places") val places: List<FavoritePlaceRequest>,
    @Expose @SerializedName("lines") val lines: List<FavoriteLineRequest<ISLine>>,
    @Expose @SerializedName("schedules") val schedules: List<FavoriteScheduleRequest>,
    @Expose @SerializedName("preferences") val preferences: FavoriteSyncPreferences
)
