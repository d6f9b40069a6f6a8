/*
 * Carries optional resource ids for a popup's title, message, image and button, and makes them
 * Parcelable. Each nullable Int is written as a presence flag, 0 for absent and 1 for present,
 * followed by the value only when present. The Parcel constructor reads flag then value for the
 * fields in the same order, so both methods must change together.
 */
package com.calberio.model.core.data.action

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class Popup(
    val titleTextRes: Int?,
    @StringRes val messageTextRes: Int?,
    @DrawableRes val url: Int?,
    @StringRes val okButtonTextRes: Int?
) : Parcelable {
  /**
   * Arguments are evaluated left to right, so each `if` reads a flag and then the value only when
   * the flag is nonzero; for example, a null title and message 7 are written as 0,1,7 and read
   * back as null,7.
   */
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt()
  )

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      if (titleTextRes == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(titleTextRes)
      }

      if (messageTextRes == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(messageTextRes)
      }

      if (url == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(url)
      }

      if (okButtonTextRes == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(okButtonTextRes)
      }
    }
  }

  companion object CREATOR : Parcelable.Creator<Popup> {
    override fun createFromParcel(parcel: Parcel): Popup {
      return Popup(parcel)
    }

    override fun newArray(size: Int): Array<Popup?> {
      return arrayOfNulls(size)
    }
  }
}
