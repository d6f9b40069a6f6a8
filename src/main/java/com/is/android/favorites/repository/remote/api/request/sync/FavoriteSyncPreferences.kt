/*
 * The user's settings that travel with a favourites sync: the trip planner preferences. The server
 * answers with the settings it keeps, which the app then stores.
 */
package com.`is`.android.favorites.repository.remote.api.request.sync

import com.calberio.model.core.data.journey.TripPlanner
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FavoriteSyncPreferences(
    @Expose @SerializedName("tripPlanner") val tripPlanner: TripPlanner? = null
)
