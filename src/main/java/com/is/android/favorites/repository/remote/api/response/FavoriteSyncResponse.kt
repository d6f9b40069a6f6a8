/*
 * The server's answer to a favourites sync: the merged places, lines and schedules of the account
 * and the preferences it keeps. Any list may be missing, which leaves that kind as it is.
 */
package com.`is`.android.favorites.repository.remote.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.`is`.android.favorites.repository.remote.api.request.sync.FavoriteSyncPreferences

data class FavoriteSyncResponse(
    @Expose @SerializedName("places") val places: List<FavoritePlace>? = null,
    @Expose @SerializedName("lines") val lines: List<FavoriteLine>? = null,
    @Expose @SerializedName("schedules") val schedules: List<FavoriteSchedule>? = null,
    @Expose @SerializedName("preferences") val preferences: FavoriteSyncPreferences? = null,
    @Expose @SerializedName("lastUpdate") val lastUpdate: Long? = null
)
