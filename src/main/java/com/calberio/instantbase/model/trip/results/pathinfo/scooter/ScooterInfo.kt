/*
 * Carries only an optional operator id for a scooter leg, mapped from the JSON key operatorId and
 * parcelled as one nullable string.
 */
package com.calberio.instantbase.model.trip.results.pathinfo.scooter

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ScooterInfo(
    @SerializedName("operatorId")
    val operatorId: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(operatorId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ScooterInfo> {
        /**
         * A null id written by writeString reads back as null, so no default is needed here.
         */
        override fun createFromParcel(parcel: Parcel): ScooterInfo = ScooterInfo(
            parcel.readString()
        )
        override fun newArray(size: Int): Array<ScooterInfo?> = arrayOfNulls(size)
    }
}
