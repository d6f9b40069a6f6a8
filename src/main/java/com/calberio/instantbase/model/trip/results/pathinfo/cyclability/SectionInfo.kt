/*
 * One section of a bike (or car) path by how suitable its roads are, as the journey planner sends
 * it: its kind of road (RECOMMENDED, NORMAL, DISCOURAGED), its length (metres) and, when the server
 * gives one, the colour to draw it with. The roadmap's thermometer bar draws one segment per
 * section, as wide as its share (percentage) of the path's length, which the timeline works out
 * from the step's distances.
 */
package com.calberio.instantbase.model.trip.results.pathinfo.cyclability

import android.content.Context
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.`is`.android.R
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class SectionInfo(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("distance")
    val distance: Int = 0,
    @SerializedName("color")
    val color: String? = null,
) : Parcelable {

    /** Share of the path's length, in percent, set by the timeline before drawing. */
    @IgnoredOnParcel
    var percentage: Int = 0

    /**
     * The colour of the section as a hex text: the server's one, else the app's colour of its kind
     * of road ("#RRGGBB"); null for a section of no known kind without a colour.
     */
    fun getColor(context: Context): String? {
        if (!color.isNullOrEmpty()) return color
        val res = when (type?.uppercase()) {
            "RECOMMENDED" -> R.color.trip_cyclability_recommended
            "NORMAL" -> R.color.trip_cyclability_normal
            "DISCOURAGED" -> R.color.trip_cyclability_discouraged
            else -> return null
        }
        return String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, res))
    }
}
