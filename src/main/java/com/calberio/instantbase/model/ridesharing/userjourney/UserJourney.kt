/*
 * A user's ride-sharing journey as the ride-sharing service keeps it: its id, the departure date
 * ("yyyy-MM-dd HH:mm:ss"), its status (0 pending, 1 confirmed, 2 done), the role the user takes in
 * it (ridesharingtype: DRIVER, PASSENGER or ALTERNATE), the stops it goes from and to, the requests
 * other users' journeys sent it and the user whose journey it is. The
 * user-journeys list shows one row per journey; the tracking service sends the one in progress
 * with each position.
 */
package com.calberio.instantbase.model.ridesharing.userjourney

import android.os.Parcelable
import com.calberio.instantbase.model.ridesharing.Request
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.user.User
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class UserJourney(
    @SerializedName("id")
    @JsonProperty("id")
    var id: String? = null,
    @SerializedName("departure")
    @JsonProperty("departure")
    var departure: String? = null,
    @SerializedName("status")
    @JsonProperty("status")
    var status: Int = 0,
    @SerializedName("ridesharingtype")
    @JsonProperty("ridesharingtype")
    var ridesharingtype: String? = null,
    @SerializedName("from")
    @JsonProperty("from")
    var from: Stop? = null,
    @SerializedName("to")
    @JsonProperty("to")
    var to: Stop? = null,
    @SerializedName("requests")
    @JsonProperty("requests")
    var requests: List<Request> = emptyList(),
    @SerializedName("user")
    @JsonProperty("user")
    var user: User? = null,
) : Parcelable
