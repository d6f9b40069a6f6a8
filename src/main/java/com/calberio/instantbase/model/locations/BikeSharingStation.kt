/*
 * A bike-sharing station of the legacy models: a Stop (id, name, city, position) where a shared
 * bike is taken or left. The road map offers a step's other stations and computes the trip again
 * through the one picked; whether the station is where the bike is taken (the start of the bike
 * ride) or left decides which end of the ride it pins.
 */
package com.calberio.instantbase.model.locations

import com.calberio.instantbase.model.stop.Stop
import com.google.gson.annotations.SerializedName

open class BikeSharingStation : Stop() {

    /** True when the bike is taken here (the ride's start), false when it is left here. */
    @SerializedName("isStart")
    var isBikeSharingStationStart: Boolean = false
}
