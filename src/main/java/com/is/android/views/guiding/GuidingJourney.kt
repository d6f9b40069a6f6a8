/*
 * Carries a journey and its guiding data between Android components through a Parcel.
 * writeToParcel and Creator.createFromParcel must keep the same field order: journey, journeyType,
 * tripShapes, resultsId.
 */
package com.`is`.android.views.guiding

import android.os.Parcel
import android.os.Parcelable

import com.calberio.instantbase.model.trip.Journey
import com.`is`.android.domain.trip.TripShapeV2

data class GuidingJourney(
    val journey: Journey,
    val journeyType: String?,
    var tripShapes: TripShapeV2?,
    var resultsId: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            // The cast requires Journey to implement Parcelable; createFromParcel casts it back.
            writeParcelable(journey as Parcelable, flags)
            writeString(journeyType)
            // The nullable cast lets a null tripShapes be written and read back as null.
            writeParcelable(tripShapes as Parcelable?, flags)
            writeString(resultsId)
            // Makes the with block yield Unit, matching writeToParcel's return type.
            return@with
        }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<GuidingJourney> {
        override fun createFromParcel(parcel: Parcel) = GuidingJourney(
            parcel.readParcelable<Parcelable>(GuidingJourney::class.java.classLoader) as Journey,
            parcel.readString(),
            parcel.readParcelable<Parcelable>(GuidingJourney::class.java.classLoader) as TripShapeV2?,
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<GuidingJourney>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuidingJourney> = Creator()
    }
}
