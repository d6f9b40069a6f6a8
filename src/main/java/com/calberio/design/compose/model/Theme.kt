/*
 * Bundles the app's colour, font and shape settings into one immutable value and carries it across
 * Android Parcels field by field. writeToParcel appends the fifteen light/dark colour pairs, then
 * the two enum names, then the three corner sizes. CREATOR.createFromParcel reads them back in
 * that same order. Any added, removed or reordered property must change both methods in step.
 */
package com.calberio.design.compose.model

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equality and copy cover all twenty properties; the three corner sizes are plain
 * Ints with no range check here.
 */
data class Theme(
    val primaryColor: LightDarkColors,
    val onPrimaryColor: LightDarkColors,
    val secondaryColor: LightDarkColors,
    val toolbarColor: LightDarkColors,
    val toolbarForegroundColor: LightDarkColors,
    val tabLayoutTextNormalColor: LightDarkColors,
    val tabLayoutIndicatorColor: LightDarkColors,
    val tabLayoutTextSelectedColor: LightDarkColors,
    val successColor: LightDarkColors,
    val surfaceColor: LightDarkColors,
    val greySurfaceColor: LightDarkColors,
    val lightGreySurfaceColor: LightDarkColors,
    val backgroundColor: LightDarkColors,
    val networkGradientStart: LightDarkColors,
    val networkGradientEnd: LightDarkColors,
    val fontFamily: ThemeFontFamily,
    val shapeCornerFamily: ThemeShapeCornerFamily,
    val smallShapeCornerSize: Int,
    val mediumShapeCornerSize: Int,
    val largeShapeCornerSize: Int,
) : Parcelable {

    /**
     * Each LightDarkColors writes itself inline rather than through writeParcelable, so no class
     * name or null marker is written and none of these properties can be null when read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        primaryColor.writeToParcel(dest, flags)
        onPrimaryColor.writeToParcel(dest, flags)
        secondaryColor.writeToParcel(dest, flags)
        toolbarColor.writeToParcel(dest, flags)
        toolbarForegroundColor.writeToParcel(dest, flags)
        tabLayoutTextNormalColor.writeToParcel(dest, flags)
        tabLayoutIndicatorColor.writeToParcel(dest, flags)
        tabLayoutTextSelectedColor.writeToParcel(dest, flags)
        successColor.writeToParcel(dest, flags)
        surfaceColor.writeToParcel(dest, flags)
        greySurfaceColor.writeToParcel(dest, flags)
        lightGreySurfaceColor.writeToParcel(dest, flags)
        backgroundColor.writeToParcel(dest, flags)
        networkGradientStart.writeToParcel(dest, flags)
        networkGradientEnd.writeToParcel(dest, flags)
        // Enums are written by name, not ordinal, so reordering constants keeps parcels readable,
        // but renaming one makes valueOf throw IllegalArgumentException on read.
        dest.writeString(fontFamily.name)
        dest.writeString(shapeCornerFamily.name)
        dest.writeInt(smallShapeCornerSize)
        dest.writeInt(mediumShapeCornerSize)
        dest.writeInt(largeShapeCornerSize)
    }

    /**
     * Zero: no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the static CREATOR field that the Parcelable mechanism
     * requires to rebuild a Theme.
     */
    companion object CREATOR : Parcelable.Creator<Theme> {
        override fun createFromParcel(parcel: Parcel): Theme {
            // Named arguments are evaluated left to right, so the reads follow writeToParcel's
            // order; a null string from the parcel fails at !! with NullPointerException.
            return Theme(
                primaryColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                onPrimaryColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                secondaryColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                toolbarColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                toolbarForegroundColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                tabLayoutTextNormalColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                tabLayoutIndicatorColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                tabLayoutTextSelectedColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                successColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                surfaceColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                greySurfaceColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                lightGreySurfaceColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                backgroundColor = LightDarkColors.CREATOR.createFromParcel(parcel),
                networkGradientStart = LightDarkColors.CREATOR.createFromParcel(parcel),
                networkGradientEnd = LightDarkColors.CREATOR.createFromParcel(parcel),
                fontFamily = parcel.readString()!!.let { ThemeFontFamily.valueOf(it) },
                shapeCornerFamily = parcel.readString()!!.let { ThemeShapeCornerFamily.valueOf(it) },
                smallShapeCornerSize = parcel.readInt(),
                mediumShapeCornerSize = parcel.readInt(),
                largeShapeCornerSize = parcel.readInt(),
            )
        }

        /**
         * Returns an all-null array, for example size 3 gives three nulls.
         */
        override fun newArray(size: Int): Array<Theme?> = arrayOfNulls(size)
    }
}
