/*
 * A stand a roadmap step goes through: a bike-sharing or kick-scooter station, a park, a
 * free-floating vehicle. The timeline shows it with its title and icon, how far it is from the walk
 * that leads to it, what kind of stand it is and how many vehicles or places it offers (with a
 * colour for that availability, real-time or not), the chance of finding one on arrival, and the
 * stands the user may pick instead.
 */
package com.calberio.instantbase.model.trip.results.step

import android.content.Context
import android.graphics.Bitmap

interface TimelineStandInterface {
    /** Encoded shape of the walk to the stand, null when unknown. */
    fun getPathToStand(): String?

    /** True when the stand is where the user picks a vehicle up (near the start of the step). */
    fun isNearStartingPoint(): Boolean

    fun getBookingUrl(): String?

    val title: CharSequence?

    fun getBitmapIcon(context: Context): Bitmap?

    fun getDistanceAsString(context: Context): CharSequence?

    fun getKindAsString(context: Context): CharSequence?

    fun getInfoText(context: Context): CharSequence?

    fun getChanceValue(): CharSequence?

    fun getChanceDescription(context: Context): String?

    fun isChanceInfoAvailable(): Boolean

    fun getChangeText(context: Context): CharSequence?

    /** Vehicles (pick-up) or free places (drop-off) of the stand. */
    fun getCount(): Int

    fun getCountDescription(context: Context): String?

    /** Colour (an int colour, not a resource) telling how good the count is. */
    fun getStatusColor(context: Context): Int

    val standAlternatives: List<TimelineStandInterface>

    fun isAvailabilityRealTime(): Boolean

    fun getLastUpdatedDisponibilityText(context: Context): String?

    fun getDatePredictionText(context: Context): String?

    val priceInfo: String?

    /** The kind of stand as the server names it (BIKESHARINGSTATION, FREEFLOATINGINFORMATION...). */
    val type: String?
}
