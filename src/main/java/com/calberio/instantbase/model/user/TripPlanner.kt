/*
 * Holds trip-planning preferences: bike and walk profiles, excluded transport modes, and flags for
 * accessibility, wheelchair access and school use. They are mapped from JSON through Gson and
 * parcelled for passing between components. Enums cross the parcel as their name strings and are
 * restored with valueOf, so reading throws IllegalArgumentException if a written name no longer
 * matches a constant.
 */
package com.calberio.instantbase.model.user

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.calberio.model.core.data.transport.Modes

@Deprecated("Do not use")
data class TripPlanner(
    @SerializedName("bikeProfile")
    val bikeProfile: Profile = Profile.NORMAL,
    @SerializedName("walkProfile")
    val walkProfile: Profile = Profile.NORMAL,
    @JsonIgnore
    @Expose(deserialize = false, serialize = false)
    @SerializedName("excludedModes")
    val excludedModes: List<Modes> = listOf(),
    @SerializedName("showAccessibility")
    val showAccessibility: Boolean = false,
    @SerializedName("wheelchairAccessible")
    val wheelchairAccessible: Boolean = false,
    @SerializedName("useSchool")
    val useSchool: Boolean = false
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.bikeProfile.name)
        parcel.writeString(this.walkProfile.name)
        // The list is written as its size followed by one name per mode, so two modes give 2,
        // name, name; createFromParcel's List(size) then reads back exactly that many.
        parcel.writeInt(this.excludedModes.size)
        this.excludedModes.forEach { parcel.writeString(it.name) }
        parcel.writeInt(if (this.showAccessibility) 1 else 0)
        parcel.writeInt(if (this.wheelchairAccessible) 1 else 0)
        parcel.writeInt(if (this.useSchool) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TripPlanner> {
        override fun createFromParcel(parcel: Parcel): TripPlanner {
            return TripPlanner(
                Profile.valueOf(parcel.readString()!!),
                Profile.valueOf(parcel.readString()!!),
                List(parcel.readInt()) { Modes.valueOf(parcel.readString()!!) },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TripPlanner?> {
            return arrayOfNulls(size)
        }
    }
}
