/*
 * Holds journey-mode settings split into public and other modes, and moves them through Android
 * Parcels by hand. Each level writes its fields in a fixed order, and its CREATOR reads them back
 * in exactly that order. The outer object writes two counted lists of ModeOption, and each
 * ModeOption writes its mode name, flags, a counted list of Operators and a counted list of
 * submode names. Read and write order must change together, or every field after the change is
 * misread.
 */
package com.calberio.core.utilities.uicomponents.data

import android.os.Parcel
import android.os.Parcelable
import com.calberio.model.core.data.transport.Modes

data class SettingsJourneyModeOptions(
    val publicModes: List<ModeOption>,
    val otherModes: List<ModeOption>,
) : Parcelable {
    data class ModeOption(
        val mode: Modes,
        val enabled: Boolean = true,
        val operators: List<Operator> = emptyList(),
        val submodes: List<Modes> = emptyList(),
        val displaySubMode: Boolean = false,
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The Modes enum is stored by constant name and read back with valueOf, so renaming a
            // constant makes parcels written under the old name throw IllegalArgumentException.
            dest.writeString(mode.name)
            // Booleans travel as ints, 1 or 0, and the reader treats any non-zero value as true.
            dest.writeInt(if (enabled) 1 else 0)
            // The count goes before the elements so the reader knows how many Operators to read;
            // an empty list writes only 0.
            dest.writeInt(operators.size)
            operators.forEach { it.writeToParcel(dest, flags) }
            dest.writeInt(submodes.size)
            submodes.forEach { dest.writeString(it.name) }
            dest.writeInt(if (displaySubMode) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ModeOption> = object : Parcelable.Creator<ModeOption> {
                override fun createFromParcel(parcel: Parcel): ModeOption {
                    // mode is never written as null, so the non-null assertion only fails on a
                    // parcel whose layout does not match.
                    val mode = Modes.valueOf(parcel.readString()!!)
                    val enabled = parcel.readInt() != 0
                    val operatorsSize = parcel.readInt()
                    // Operators are read straight through their CREATOR, matching the direct
                    // writeToParcel call above, so no class name is stored per element.
                    val operators = (0 until operatorsSize).map {
                        Operator.CREATOR.createFromParcel(parcel)
                    }
                    val submodesSize = parcel.readInt()
                    val submodes = (0 until submodesSize).map {
                        Modes.valueOf(parcel.readString()!!)
                    }
                    val displaySubMode = parcel.readInt() != 0
                    return ModeOption(mode, enabled, operators, submodes, displaySubMode)
                }

                override fun newArray(size: Int): Array<ModeOption?> = arrayOfNulls(size)
            }
        }
    }

    data class Operator(
        val id: String,
        val name: String,
        val iconUrl: String?,
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            // iconUrl may be null; writeString stores the null and readString returns it, so it
            // stays null after the round trip.
            dest.writeString(iconUrl)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Operator> = object : Parcelable.Creator<Operator> {
                override fun createFromParcel(parcel: Parcel): Operator {
                    val id = parcel.readString()!!
                    val name = parcel.readString()!!
                    val iconUrl = parcel.readString()
                    return Operator(id, name, iconUrl)
                }

                override fun newArray(size: Int): Array<Operator?> = arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: two public modes and no other modes write 2, two ModeOption blocks, then 0, and
        // the CREATOR reads them in that order.
        dest.writeInt(publicModes.size)
        publicModes.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(otherModes.size)
        otherModes.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettingsJourneyModeOptions> =
            object : Parcelable.Creator<SettingsJourneyModeOptions> {
                override fun createFromParcel(parcel: Parcel): SettingsJourneyModeOptions {
                    val publicModesSize = parcel.readInt()
                    val publicModes = (0 until publicModesSize).map {
                        ModeOption.CREATOR.createFromParcel(parcel)
                    }
                    val otherModesSize = parcel.readInt()
                    val otherModes = (0 until otherModesSize).map {
                        ModeOption.CREATOR.createFromParcel(parcel)
                    }
                    return SettingsJourneyModeOptions(publicModes, otherModes)
                }

                override fun newArray(size: Int): Array<SettingsJourneyModeOptions?> = arrayOfNulls(size)
            }
    }
}
