/*
 * One turn-by-turn instruction of a walk, bike or car path, as the journey planner sends it: the
 * instruction text and the distance (metres) it covers. The timeline and guidance read it as one
 * line, the instruction followed by its distance.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class Indication(
    @SerializedName("instruction")
    val instruction: String? = null,
    @SerializedName("distance")
    val distance: Int? = null,
) : Parcelable {

    /**
     * "Turn left (120 m)"; distances of a kilometre or more read in km with one decimal
     * ("1.5 km"), and a missing or zero distance leaves the instruction alone.
     */
    @IgnoredOnParcel
    val instructionFormattedWithDistance: String
        get() {
            val text = instruction.orEmpty()
            val metres = distance ?: 0
            if (metres <= 0) return text
            val formatted = if (metres >= 1000) {
                String.format(java.util.Locale.getDefault(), "%.1f km", metres / 1000.0)
            } else {
                "$metres m"
            }
            return if (text.isEmpty()) formatted else "$text ($formatted)"
        }
}
