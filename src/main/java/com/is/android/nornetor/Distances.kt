/*
 * Distances of the bike guidance: written for the screen and the notification ("850 m",
 * "1.2 km") or for the voice ("850 meters"), the distance before a manoeuvre at which its last
 * announcement is made (the ground covered in eight seconds at the rider's speed, at least 30 m),
 * and a straight segment cut into points a given number of metres apart.
 */
package com.`is`.android.nornetor

import android.content.Context
import fr.nornetor.core.engine.GeoPoint
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

object Distances {

    @JvmStatic
    fun format(meters: Int): String =
        if (meters >= 1000) String.format(Locale.getDefault(), "%.1f km", meters / 1000.0) else "$meters m"

    @JvmStatic
    fun formatForVoice(context: Context, meters: Int): String =
        if (meters >= 1000) {
            context.getString(R.string.navigation_voice_kilometers, String.format(Locale.getDefault(), "%.1f", meters / 1000.0))
        } else {
            // Spoken to the nearest ten metres: "in 250 meters"
            val rounded = max(10, (meters / 10.0).roundToInt() * 10)
            context.resources.getQuantityString(R.plurals.navigation_voice_meters, rounded, rounded)
        }

    /** Metres before a manoeuvre at which it is announced for the last time, [speed] in metres per second. */
    @JvmStatic
    fun getMetersBeforeLastDirectionFeedback(speed: Double): Int = max(MIN_LAST_FEEDBACK_METERS, (speed * LAST_FEEDBACK_SECONDS).roundToInt())

    /** [from], then points every [step] metres towards [to], then [to]. */
    @JvmStatic
    fun getAllIntermediatesPoints(from: GeoPoint, to: GeoPoint, step: Double): List<GeoPoint> {
        val count = ceil(from.distanceTo(to) / step).toInt().coerceAtLeast(1)
        return (0..count).map { i ->
            val t = i.toDouble() / count
            GeoPoint(from.latitude + (to.latitude - from.latitude) * t, from.longitude + (to.longitude - from.longitude) * t)
        }
    }

    private const val MIN_LAST_FEEDBACK_METERS = 30
    private const val LAST_FEEDBACK_SECONDS = 8
}
