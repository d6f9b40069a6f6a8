/*
 * Holds a feature name with its notification types and their on/off flags, and moves both across
 * Android Parcels. The outer item writes the feature string, then a count, then each type inline.
 * Its creator reads them back in that same order, so the write and read sequences must stay in
 * step.
 */
package com.`is`.android.data.notification.parameter.model

import android.os.Parcel
import android.os.Parcelable

data class NotificationParameterItem(
    val feature: String,
    val notificationTypes: List<NotificationParameterTypes>
) : Parcelable {
    /**
     * Joins the names of enabled types with the default ", " separator. For example, types A on, B
     * off and C on give "A, C", and no enabled types give an empty string.
     */
    val values: String
        get() = notificationTypes.filter { it.enabled }.joinToString(transform = NotificationParameterTypes::name)

    /**
     * Counts the enabled types, so it always matches the number of names joined in values.
     */
    val showedValues: Int
        get() = notificationTypes.filter(NotificationParameterTypes::enabled).size


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(feature)
        // The count is written before the entries so the creator knows how many types to read
        // back.
        dest.writeInt(notificationTypes.size)
        notificationTypes.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationParameterItem> = object : Parcelable.Creator<NotificationParameterItem> {
            override fun createFromParcel(parcel: Parcel): NotificationParameterItem {
                // The !! throws if the parcel holds a null where the feature string belongs.
                return NotificationParameterItem(
                    parcel.readString()!!,
                    List(parcel.readInt()) { NotificationParameterTypes.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<NotificationParameterItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class NotificationParameterTypes(
        val name: String,
        var enabled: Boolean
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            // Stores the flag as 1 or 0, and the reader treats any nonzero int as true.
            dest.writeInt(if (enabled) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NotificationParameterTypes> = object : Parcelable.Creator<NotificationParameterTypes> {
                override fun createFromParcel(parcel: Parcel): NotificationParameterTypes {
                    return NotificationParameterTypes(
                        parcel.readString()!!, parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<NotificationParameterTypes?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
