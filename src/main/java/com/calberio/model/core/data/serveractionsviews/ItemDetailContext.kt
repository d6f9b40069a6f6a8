/*
 * Defines a closed set of small value types, each holding the identifiers, vehicle kinds or dates
 * for one kind of context, and makes each one transportable through an Android Parcel. Each
 * subclass writes its fields in a fixed order in writeToParcel, and its nested Creator reads them
 * back in exactly that order to rebuild an equal instance. The static CREATOR field is how the
 * Android framework finds that Creator. The subclasses share no state. The written data carries no
 * type tag, so the concrete class must be known, or recorded by writeParcelable, before reading.
 */
package com.calberio.model.core.data.serveractionsviews

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

sealed class ItemDetailContext : Parcelable {

    data class Place(
        val placeItemId: String,
        val id: String,
        val vehicle: Vehicle
    ) : ItemDetailContext() {
        /**
         * Constants travel as their name strings. Renaming one makes valueOf throw
         * IllegalArgumentException for any parcel written under the old name.
         */
        enum class Vehicle {
            CAR,
            BIKE,
            KICK_SCOOTER,
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The parcel has no field labels, so this write order must match the read order in
         * createFromParcel. Swapping placeItemId and id here would silently swap their values on
         * the other side.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(placeItemId)
            dest.writeString(id)
            dest.writeString(vehicle.name)
        }

        class Creator : Parcelable.Creator<Place> {
            override fun createFromParcel(parcel: Parcel): Place {
                // Reads mirror the write order. For example, vehicle BIKE is written as "BIKE" and
                // restored with Vehicle.valueOf("BIKE"). A missing or null string fails the !!
                // with a NullPointerException rather than producing a partial object.
                return Place(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    Vehicle.valueOf(parcel.readString()!!)
                )
            }

            /**
             * Returns an array of the requested size filled with nulls, which the framework then
             * fills when unparceling arrays of this type.
             */
            override fun newArray(size: Int): Array<Place?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Place> = Creator()
        }
    }

    //booking
    data class Booking(
        val bookingId: String,
        val brandId: String,
    ) : ItemDetailContext() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(bookingId)
            dest.writeString(brandId)
        }

        class Creator : Parcelable.Creator<Booking> {
            override fun createFromParcel(parcel: Parcel): Booking {
                return Booking(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Booking?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Booking> = Creator()
        }
    }

    //carsharing station
    data class CarSharingStation(
        val id: String,
        val startDate: Date,
        val endDate: Date
    ) : ItemDetailContext() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The dates go through Java serialization, startDate first and then endDate, and must be
         * read back in that same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeSerializable(startDate)
            dest.writeSerializable(endDate)
        }

        class Creator : Parcelable.Creator<CarSharingStation> {
            /**
             * Each readSerializable result is cast to Date. A null value or any other type makes
             * the cast throw instead of building the object.
             */
            override fun createFromParcel(parcel: Parcel): CarSharingStation {
                return CarSharingStation(
                    parcel.readString()!!,
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as Date
                )
            }

            override fun newArray(size: Int): Array<CarSharingStation?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CarSharingStation> = Creator()
        }
    }

    //form
    data class Form(
        val id: String,
        val vehicle: Vehicle
    ) : ItemDetailContext() {
        /**
         * This enum is separate from Place.Vehicle. Their CAR constants are distinct types and
         * cannot be used in place of each other.
         */
        enum class Vehicle {
            CAR,
            TAXI,
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout is id followed by the vehicle name, which createFromParcel restores with valueOf.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(vehicle.name)
        }

        class Creator : Parcelable.Creator<Form> {
            override fun createFromParcel(parcel: Parcel): Form {
                return Form(parcel.readString()!!, Vehicle.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<Form?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Form> = Creator()
        }
    }

    //unlocking code
    data class UnlockCode(val brandId: String, val vehicleName: String) : ItemDetailContext() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * UnlockCode and LockCode write the same two-string layout. Only the Creator chosen by the
         * reader decides which type comes back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(brandId)
            dest.writeString(vehicleName)
        }

        class Creator : Parcelable.Creator<UnlockCode> {
            override fun createFromParcel(parcel: Parcel): UnlockCode {
                return UnlockCode(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<UnlockCode?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UnlockCode> = Creator()
        }
    }

    //locking code
    data class LockCode(val brandId: String, val vehicleName: String) : ItemDetailContext() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(brandId)
            dest.writeString(vehicleName)
        }

        class Creator : Parcelable.Creator<LockCode> {
            override fun createFromParcel(parcel: Parcel): LockCode {
                return LockCode(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<LockCode?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LockCode> = Creator()
        }
    }

    //return code
    data class ReturnCode(val brandId: String) : ItemDetailContext() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The parcel holds just brandId. ReturnCode and AuthCode therefore share an identical wire
         * layout.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(brandId)
        }

        class Creator : Parcelable.Creator<ReturnCode> {
            override fun createFromParcel(parcel: Parcel): ReturnCode {
                return ReturnCode(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ReturnCode?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ReturnCode> = Creator()
        }
    }

    data class AuthCode(val brandId: String) : ItemDetailContext() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(brandId)
        }

        class Creator : Parcelable.Creator<AuthCode> {
            override fun createFromParcel(parcel: Parcel): AuthCode {
                // A null or missing brandId string fails the !! with a NullPointerException.
                return AuthCode(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<AuthCode?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AuthCode> = Creator()
        }
    }
}
