/*
 * Holds an integer price amount and its currency code, which defaults to the constant below. It
 * crosses Android Parcel boundaries by writing the amount and then the currency, and reads them
 * back in that same order.
 */
package com.calberio.android.eticketing.data

import android.os.Parcel
import android.os.Parcelable

data class PriceIncludingTaxes(val amount: Int, val currency: String = DEFAULT_CURRENCY) : Parcelable {

    companion object {
        private const val DEFAULT_CURRENCY = "EUR"

        @JvmField
        val CREATOR = object : Parcelable.Creator<PriceIncludingTaxes> {
            override fun createFromParcel(parcel: Parcel): PriceIncludingTaxes {
                // Reads must mirror writeToParcel's order, int then string; the !! throws if the
                // currency was read back as null.
                return PriceIncludingTaxes(parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PriceIncludingTaxes?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(amount)
        dest.writeString(currency)
    }
}
