/*
 * Holds optional tagging context, namely a mode, two vehicle flags and a `LatLng`, as a
 * Parcelable. The mode goes out as a nullable string, each nullable Boolean as a presence flag
 * followed by 1 or 0, and geo through `writeParcelable`. The Parcel constructor reads these back
 * in the same order.
 */
package com.calberio.model.core.data.action

import android.os.Parcel
import android.os.Parcelable
import com.calberio.maps.model.LatLng

data class TaggingInfo constructor(
  val mode: String? = null,
  val isFreeFloatingVehicle: Boolean? = null,
  val isRidesharingVehicle: Boolean? = null,
  val geo: LatLng? = null
) : Parcelable {
  /**
   * Each Boolean keeps three states: null is written as 0, true as 1,1 and false as 1,0, so
   * reading 1,0 gives false, not null.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
    parcel.readParcelable(TaggingInfo::class.java.classLoader)
  )

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(mode)

      if (isFreeFloatingVehicle == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(if (isFreeFloatingVehicle) 1 else 0)
      }

      if (isRidesharingVehicle == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(if (isRidesharingVehicle) 1 else 0)
      }

      writeParcelable(geo, flags)
    }
  }

  companion object CREATOR : Parcelable.Creator<TaggingInfo> {
    override fun createFromParcel(parcel: Parcel): TaggingInfo {
      return TaggingInfo(parcel)
    }

    override fun newArray(size: Int): Array<TaggingInfo?> {
      return arrayOfNulls(size)
    }
  }
}
