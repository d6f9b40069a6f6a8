/*
 * Describes a car rental station by operator and id, with an optional car count, read from JSON
 * and carried between Android components as a Parcelable. Both parcel sides keep the order
 * operatorId, id, then the flagged car count.
 */
package com.calberio.instantbase.model.trip.results.pathinfo.carrental

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName

data class CarRentalStation(
    @SerializedName("operatorid")
    @JsonProperty("operatorid")
    var operatorId: String,

    @JsonProperty("id")
    var id: String,

    @JsonProperty("nbCars")
    var nbCars: Int? = null
) : Parcelable {
    /**
     * A null operatorId or id read here makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        // A presence flag precedes the optional car count
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(operatorId)
        parcel.writeString(id)
        // Copying the var into a local lets the null check smart-cast it; a count of 3 writes 1
        // then 3, and a null count writes only 0.
        val cars = nbCars
        if (cars == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cars)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarRentalStation> {
        override fun createFromParcel(parcel: Parcel): CarRentalStation {
            return CarRentalStation(parcel)
        }

        override fun newArray(size: Int): Array<CarRentalStation?> {
            return arrayOfNulls(size)
        }
    }
}
