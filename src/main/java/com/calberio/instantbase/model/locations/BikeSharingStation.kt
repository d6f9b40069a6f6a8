/*
 * A bike-sharing station of the legacy models: a Stop (id, name, city, position) where a shared
 * bike is taken or left. The road map offers a step's other stations and computes the trip again
 * through the one picked; whether the station is where the bike is taken (the start of the bike
 * ride) or left decides which end of the ride it pins. The roadmap's station row shows its
 * operator, whether it is in service (status, OFFLINE when not), its free bikes (all, or
 * mechanical and electric apart when the operator tells them) and free stands (-1 when unknown),
 * and the chances of finding a bike or a stand there on arrival.
 */
package com.calberio.instantbase.model.locations

import com.calberio.instantbase.model.stop.Stop
import com.google.gson.annotations.SerializedName

open class BikeSharingStation : Stop() {

    /** True when the bike is taken here (the ride's start), false when it is left here. */
    @SerializedName("isStart")
    var isBikeSharingStationStart: Boolean = false

    /** The operator (network brand) running the station. */
    @SerializedName("operatorId")
    var operatorid: String? = null

    /** The station's state as the operator gives it (OFFLINE when out of service). */
    @SerializedName("status")
    var status: String? = null

    /** Free bikes, -1 when unknown. */
    @SerializedName("bikes")
    var bikes: Int = -1

    /** Free stands, -1 when unknown. */
    @SerializedName("stands")
    var stands: Int = -1

    /** Free mechanical bikes, null when the operator does not tell them apart. */
    @SerializedName("mechanicalBikes")
    var mechanicalBikes: Int? = null

    /** Free electric bikes, null when the operator does not tell them apart. */
    @SerializedName("electricalBikes")
    var electricalBikes: Int? = null

    /** The predicted chances of finding a bike or a stand, null when none are given. */
    @SerializedName("chance")
    var chance: Chance? = null

    /** Chances (0 to 1) of finding a bike and a free stand at the station. */
    class Chance(
        @SerializedName("bikes") val bikes: Double? = null,
        @SerializedName("stands") val stands: Double? = null,
    ) : java.io.Serializable
}
