/*
 * One schedule file of a line (a timetable sheet or a line map): its title and the address of the
 * document. The journey timetable carries the line's files in its parameters, so it is a
 * Parcelable written as title then url; a line keeps them when it travels as a Serializable.
 */
package com.calberio.instantbase.model.line

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LineMap(
    @SerializedName("title") val title: String? = null,
    @SerializedName("url") val url: String? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LineMap> {
        override fun createFromParcel(parcel: Parcel): LineMap = LineMap(parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<LineMap?> = arrayOfNulls(size)
    }
}
