/*
 * Keeps three ride-sharing notification preferences, read through Gson and parcelled as three ints
 * in a fixed order: email, sms, letter.
 */
package com.calberio.instantbase.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Deprecated("Do not use")
data class RideSharing(
    @SerializedName("emailNotification")
    var emailNotification: Boolean=false,
    @SerializedName("smsNotification")
    var smsNotification: Boolean=false,
    @SerializedName("letterNotification")
    var letterNotification: Boolean=false
): Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each flag is stored as 1 for true and 0 for false; createFromParcel maps any non-zero
        // int back to true.
        parcel.writeInt(if(this.emailNotification){1}else{0})
        parcel.writeInt(if(this.smsNotification){1}else{0})
        parcel.writeInt(if(this.letterNotification){1}else{0})
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RideSharing> {
        /**
         * The arguments follow constructor order, which must match the write order, or the flags
         * would silently swap.
         */
        override fun createFromParcel(parcel: Parcel): RideSharing {
            return RideSharing(
                parcel.readInt()!=0,
                parcel.readInt()!=0,
                parcel.readInt()!=0
            )
        }

        override fun newArray(size: Int): Array<RideSharing?> {
            return arrayOfNulls(size)
        }
    }
}
