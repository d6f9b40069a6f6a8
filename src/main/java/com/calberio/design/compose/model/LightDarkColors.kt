/*
 * Holds one theme colour in its light and dark variants and carries it across Android Parcels as
 * two ARGB ints, light first. Indexing with a Boolean picks the variant: false gives the light one,
 * true the dark one, which is how the theme reads its colours.
 */
package com.calberio.design.compose.model

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

@Immutable
data class LightDarkColors(
    val light: Color,
    val dark: Color = light,
) : Parcelable {

    /**
     * Returns the dark variant when isDark is true, otherwise the light one.
     */
    operator fun get(isDark: Boolean): Color = if (isDark) dark else light

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(light.toArgb())
        dest.writeInt(dark.toArgb())
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LightDarkColors> {
        override fun createFromParcel(parcel: Parcel): LightDarkColors =
            LightDarkColors(light = Color(parcel.readInt()), dark = Color(parcel.readInt()))

        override fun newArray(size: Int): Array<LightDarkColors?> = arrayOfNulls(size)
    }
}
