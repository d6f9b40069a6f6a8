/*
 * Holds sign-up details and makes them Parcelable so they can travel in Android bundles and
 * intents. `writeToParcel` writes six strings in declaration order, and the Parcel constructor,
 * reached through `CREATOR`, reads them back in that same order.
 */
package com.calberio.model.authentication.data

import android.os.Parcel
import android.os.Parcelable

data class RegisterUser(
    val lastName: String,
    val firstName: String,
    val email: String,
    val password: String,
    val phone: String?,
    val birthDate: String?,
) : Parcelable {
  /**
   * The first four reads use `!!`, so a parcel holding null for a name, email or password throws
   * `NullPointerException`; phone and birthDate may come back null.
   */
  constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString())

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(lastName)
    parcel.writeString(firstName)
    parcel.writeString(email)
    parcel.writeString(password)
    parcel.writeString(phone)
    parcel.writeString(birthDate)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<RegisterUser> {
    override fun createFromParcel(parcel: Parcel): RegisterUser {
      return RegisterUser(parcel)
    }

    override fun newArray(size: Int): Array<RegisterUser?> {
      return arrayOfNulls(size)
    }
  }
}
