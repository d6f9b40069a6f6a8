/*
 * Describes a rental car by operator, id, category, brand, model and an optional start-time limit,
 * read from JSON and carried between Android components as a Parcelable. The parcel constructor
 * reads the six strings in the order writeToParcel writes them, so changing one side alone shifts
 * every later field.
 */
package com.calberio.instantbase.model.trip.results.pathinfo.carrental

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName

data class CarRental(
    @SerializedName("operatorid")
    @JsonProperty("operatorid")
    var operatorId: String,

    @JsonProperty("id")
    var id: String,

    @JsonProperty("category")
    var category: String,

    @JsonProperty("brand")
    var brand: String,

    @JsonProperty("model")
    var model: String,

    @SerializedName("limitstarttime")
    @JsonProperty("limitstarttime")
    var limitStartTime: String?
) : Parcelable {

    /**
     * The first five properties are non-null, so a null string read here throws; only
     * limitStartTime may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(operatorId)
        parcel.writeString(id)
        parcel.writeString(category)
        parcel.writeString(brand)
        parcel.writeString(model)
        parcel.writeString(limitStartTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarRental> {
        override fun createFromParcel(parcel: Parcel): CarRental {
            return CarRental(parcel)
        }

        override fun newArray(size: Int): Array<CarRental?> {
            return arrayOfNulls(size)
        }
    }
}
