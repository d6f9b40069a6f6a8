/*
 * A Parcelable record of one status change on an expense, holding the status, two timestamps and
 * an optional rejection reason. writeToParcel and createFromParcel must handle the fields in the
 * same order, because the parcel is read back by position.
 */
package com.calberio.model.maaspro

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ExpenseStatusHistory(
        val status: ExpenseStatus,
        val creationDate: Date,
        val updateDate: Date,
        val rejectionReason: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The status is stored by enum name and restored with valueOf, which throws if the name no
        // longer matches a constant.
        writeString(status.name)
        // Dates go through Java serialization and are cast back to Date on read.
        writeSerializable(creationDate)
        writeSerializable(updateDate)
        writeString(rejectionReason)
    }

    companion object CREATOR : Parcelable.Creator<ExpenseStatusHistory> {
        override fun createFromParcel(parcel: Parcel): ExpenseStatusHistory = with(parcel) {
            ExpenseStatusHistory(
                status = ExpenseStatus.valueOf(readString()),
                creationDate = readSerializable() as Date,
                updateDate = readSerializable() as Date,
                rejectionReason = readString()
            )
        }

        override fun newArray(size: Int): Array<ExpenseStatusHistory?> = arrayOfNulls(size)
    }
}
