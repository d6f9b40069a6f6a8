/*
 * When the account's favourites last changed on the server, in milliseconds since the epoch. The
 * sync delegate compares it with the time of the last download to tell whether the local copy is
 * stale.
 */
package com.`is`.android.favorites.repository.remote.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LastUpdateResponse(
    @Expose @SerializedName("lastUpdate") val lastUpdate: Long = 0L
)
