/*
 * Holds a line's accessibility and bike-on-board statuses as strings. Gson reads them from the
 * short JSON keys or the longer alternates, and Jackson uses the setters for the short keys. The
 * has/is checks compare each status with AVAILABLE. The object moves between Android components as
 * a Parcelable, written as four strings in a fixed order.
 */
package com.calberio.instantbase.model.line

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class LineMobilityfacility(
    @Expose @SerializedName(value = "wheelchairs", alternate = ["suitableforwheelchairs"]) var suitableforwheelchairs: String? = null,
    @Expose @SerializedName(value = "audio", alternate = ["audioinformation"]) var audioinformation: String? = null,
    @Expose @SerializedName(value = "visual", alternate = ["visualinformation"]) var visualinformation: String? = null,
    @Expose @SerializedName(value = "bike", alternate = ["bikeOnBoard"]) var bikeOnBoard: String? = null,
) : Parcelable {
    /**
     * True only when the status is exactly AVAILABLE. Null or any other value, such as
     * NOT_AVAILABLE or NO_INFO, gives false, and the three checks below work the same way.
     */
    fun isPmr() = suitableforwheelchairs == AVAILABLE
    fun hasAudioInformation() = AVAILABLE == audioinformation
    fun hasVisualInformation() = AVAILABLE == visualinformation
    fun isBikeOnBoardAvailable() = AVAILABLE == bikeOnBoard

    /**
     * Jackson maps the short "wheelchairs" key here, so the field holds the same value whichever
     * parser fills it.
     */
    @Suppress("UNUSED")
    @JsonProperty("wheelchairs")
    fun setWheelchairs(wheelchairs: String) {
        this.suitableforwheelchairs = wheelchairs
    }

    @Suppress("UNUSED")
    @JsonProperty("audio")
    fun setAudio(audio: String) {
        this.audioinformation = audio
    }

    @Suppress("UNUSED")
    @JsonProperty("visual")
    fun setVisual(visual: String) {
        this.visualinformation = visual
    }

    @Suppress("UNUSED")
    @JsonProperty("bike")
    fun setBike(bike: String) {
        this.bikeOnBoard = bike
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel.writeString accepts null, so unset statuses come back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(suitableforwheelchairs)
        dest.writeString(audioinformation)
        dest.writeString(visualinformation)
        dest.writeString(bikeOnBoard)
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Def

    // Reads the fields in the same order as writeToParcel writes them
    class Creator : Parcelable.Creator<LineMobilityfacility> {
        override fun createFromParcel(parcel: Parcel): LineMobilityfacility {
            return LineMobilityfacility(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<LineMobilityfacility?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val AVAILABLE_W_RAMP = "AVAILABLE_W_RAMP"
        const val AVAILABLE = "AVAILABLE"
        const val NOT_AVAILABLE = "NOT_AVAILABLE"
        const val NO_INFO = "NO_INFO"

        @JvmField
        val CREATOR: Parcelable.Creator<LineMobilityfacility> = Creator()
    }
}
