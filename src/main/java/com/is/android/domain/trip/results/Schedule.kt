/*
 * Holds the optional details of one scheduled departure and makes them Parcelable by hand.
 * writeToParcel and createFromParcel must handle the fields in the same order: the date as a
 * Serializable, then the wait as a presence flag and value, then the five strings in declaration
 * order.
 */
package com.`is`.android.domain.trip.results

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Schedule(
    val departureDateTime: Date? = null,
    val departureWait: Int? = null,
    val realTime: String? = null,
    val info: String? = null,
    val vehicleName: String? = null,
    val routeDisplay: String? = null,
    val platformLane: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeSerializable(departureDateTime)
            // Presence flag followed by the value when departureWait is set
            if (departureWait == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(departureWait)
            }
            writeString(realTime)
            writeString(info)
            writeString(vehicleName)
            writeString(routeDisplay)
            writeString(platformLane)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Schedule> {
            override fun createFromParcel(p: Parcel): Schedule {
                // Arguments are read in write order, and the wait's value is read only when its
                // flag is non-zero, so a written 0 gives back null.
                return Schedule(
                    p.readSerializable() as Date?,
                    if (p.readInt() == 0) null else p.readInt(),
                    p.readString(),
                    p.readString(),
                    p.readString(),
                    p.readString(),
                    p.readString(),
                )
            }

            override fun newArray(size: Int): Array<Schedule?> {
                // Returns a null-filled array of the given size, as Parcelable.Creator requires.
                return arrayOfNulls(size)
            }

        }
    }
}
