/*
 * Builds the trip search of a legacy screen from its two ends: the parameter of a search from one
 * point to the other, of the given kind, with the user's default options, made the current trip
 * search of the app.
 */
package com.calberio.feature.interop.instantbase

import android.content.Context
import com.calberio.instantbase.model.poi.POI
import com.calberio.instantbase.model.trip.TripParameter

interface ITripParameterFactory {
    fun buildTripParameterFroTo(from: POI, to: POI, tripType: TripParameter.TripType, context: Context): TripParameter
}
