/*
 * A bike park of the legacy models: a Stop (id, name, city, position) where a private bike is left
 * at the end of a bike step, with its capacity and the operator that runs it. The road map keeps the
 * park the user picked among a step's alternatives in Contents and computes the trip again to it.
 * A capacity the server does not send stays NO_CAPACITY, and the timelines then show no capacity
 * block. It is parcelled as its Stop part followed by capacity and operator id. The server's actions
 * for it (book a place...) come with the journey.
 */
package com.calberio.instantbase.model.locations

import android.os.Parcel
import android.os.Parcelable
import com.calberio.instantbase.model.stop.Stop
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName
import com.calberio.webservice.actions.data.ActionResponse

open class BikePark : Stop {

    @SerializedName("capacity")
    @JsonProperty("capacity")
    var capacity: Int = NO_CAPACITY

    @SerializedName("operatorid")
    @JsonProperty("operatorid")
    var operatorId: String? = null

    /** The server's actions for the park (book a place...), null when it sends none; not parcelled. */
    @SerializedName("actions")
    var actions: List<ActionResponse>? = null

    constructor() : super()

    protected constructor(parcel: Parcel) : super(parcel) {
        capacity = parcel.readInt()
        operatorId = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(capacity)
        dest.writeString(operatorId)
    }

    companion object {
        /** The capacity of a park whose number of places is not known. */
        const val NO_CAPACITY = -1

        @JvmField
        val CREATOR: Parcelable.Creator<BikePark> = object : Parcelable.Creator<BikePark> {
            override fun createFromParcel(parcel: Parcel) = BikePark(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BikePark>(size)
        }
    }
}
