/*
 * Describes a contract to validate and implements Parcelable by hand. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: id, quantity, name, method,
 * correspondence, validationOption. Changing one side alone corrupts every later field.
 */
package com.calberio.android.eticketing.data

import android.os.Parcel
import android.os.Parcelable

data class ValidationContract(
    val id: String,
    val quantity: Int,
    val name: String,
    val method: ValidationType,
    val correspondence: Boolean = false,
    /**
     * Name of special type of validation
     */
    val validationOption: String? = null,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(quantity)
        dest.writeString(name)
        // The enum is stored by its constant name and restored with valueOf, which throws if the
        // name matches no constant.
        dest.writeString(method.name)
        // Booleans are written as 1 or 0, and any nonzero int reads back as true.
        dest.writeInt(if (correspondence) 1 else 0)
        dest.writeString(validationOption)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidationContract> = object : Parcelable.Creator<ValidationContract> {
            override fun createFromParcel(parcel: Parcel): ValidationContract {
                return ValidationContract(
                    id = parcel.readString()!!,
                    quantity = parcel.readInt(),
                    name = parcel.readString()!!,
                    method = ValidationType.valueOf(parcel.readString()!!),
                    correspondence = parcel.readInt() != 0,
                    validationOption = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ValidationContract?> {
                return arrayOfNulls(size)
            }
        }
    }
}
