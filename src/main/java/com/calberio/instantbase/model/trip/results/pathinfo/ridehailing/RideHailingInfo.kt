/*
 * Holds a ride-hailing option's operator, service name, waiting time, seat count and optional
 * fleet details, filled from JSON through Gson field names and passed between Android components
 * as a Parcelable. writeToParcel and createFromParcel must handle the six fields in the same
 * order, because a parcel carries no field names.
 */
package com.calberio.instantbase.model.trip.results.pathinfo.ridehailing

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.calberio.webservice.core.data.msp.FleetInfoResponse

data class RideHailingInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("operatorid")
    val operatorid: String,
    @SerializedName("serviceName")
    val serviceName: String,
    @SerializedName("waitingTime")
    val waitingTime: Int = 0,
    @SerializedName("nbSeats")
    val nbSeats: Int = 0,
    @SerializedName("fleetInfo")
    val fleetInfo: FleetInfoResponse? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(operatorid)
        parcel.writeString(serviceName)
        parcel.writeInt(waitingTime)
        parcel.writeInt(nbSeats)
        // The nested fleet object is written with the caller's flags and read back using this
        // class's class loader.
        parcel.writeParcelable(fleetInfo, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RideHailingInfo> {
        /**
         * Reads the fields in the exact order they were written; the !! on operatorid and
         * serviceName holds because both are written from non-null properties.
         */
        override fun createFromParcel(parcel: Parcel): RideHailingInfo = RideHailingInfo(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readParcelable(RideHailingInfo::class.java.classLoader)
        )
        override fun newArray(size: Int): Array<RideHailingInfo?> = arrayOfNulls(size)
    }
}
