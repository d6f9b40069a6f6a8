/*
 * A request between two ride-sharing user journeys: the user journey it comes from and the one it
 * goes to, the other party's user journey and user (as the receiving side sees them), the message
 * that goes with it (ACCEPT, REFUSE or the sender's words), and where the shared part of the ride
 * starts and ends.
 */
package com.calberio.instantbase.model.ridesharing

import android.os.Parcelable
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.user.User
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class Request(
    @SerializedName("fromuserjourneyid") val fromuserjourneyid: String? = null,
    @SerializedName("touserjourneyid") val touserjourneyid: String? = null,
    @SerializedName("otheruserjourneyid") val otheruserjourneyid: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("otherUser") val otherUser: User? = null,
    @SerializedName("from") val from: Stop? = null,
    @SerializedName("to") val to: Stop? = null,
) : Parcelable
