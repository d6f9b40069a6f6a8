/*
 * Public key record that Android can pass between components through a Parcel. Writing and reading
 * must use the same field order, and the nullable id needs an extra flag.
 */
package fr.torrolix.exchange.models

import android.os.Parcel
import android.os.Parcelable

data class SystemKey(
    val id: Int? = null,
    val publicKey: String? = null,
    val algorithm: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // A presence flag precedes the optional id
            if (id == null) {
                // Zero stands for a missing id; any id is preceded by 1.
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(id)
            }
            writeString(publicKey)
            writeString(algorithm)
        }
    }

    class Creator : Parcelable.Creator<SystemKey> {
        override fun createFromParcel(parcel: Parcel): SystemKey {
            return with(parcel){
                // Reads happen in write order: the flag first, then the id only when the flag is
                // non-zero. For example, 1 then 42 gives id 42, and a lone 0 gives null.
                SystemKey(
                    id = if(readInt() == 0) null else readInt(),
                    publicKey = readString(),
                    algorithm = readString()
                )
            }
        }

        override fun newArray(size: Int): Array<SystemKey?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Exposing the creator as a static field named CREATOR lets Android find it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SystemKey> = Creator()
    }

}
